/*
 * Holds one playlist channel and converts it to and from the profile's OrmChanelDataItem. setData
 * copies title, label, location, uri and the duplicate limit from the stored form, parsing the uri
 * string. getData builds a new stored item from the same fields. Status and enabled are not part
 * of the stored form, so setData leaves them as they are and getData drops them.
 */
package de.ks.editM3U.model;

import de.ksext.extiem.profile.OrmChanelDataItem;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.net.URI;

@Getter
@Setter
public final class ChannelItem implements Titled, Serializable {

    private String title;
    private String label;
    private String location;
    private URI uri;
    private ChannelStatus status = ChannelStatus.UNCHECKED;
    private boolean enabled;
    private Integer maxDuplicatesCount;

    public final void setData(OrmChanelDataItem data) {
        title = data.getTitle();
        label = data.getLabel();
        location = data.getLocation();
        // URI.create throws IllegalArgumentException for a string that is not a valid URI. In that
        // case title, label and location are already overwritten, but uri and maxDuplicatesCount
        // are not.
        uri = data.getUri() == null ? null : URI.create(data.getUri());
        maxDuplicatesCount = data.getMaxDuplicatesCount();
    }

    public final OrmChanelDataItem getData() {
        OrmChanelDataItem data = new OrmChanelDataItem();
        data.setTitle(title);
        data.setLabel(label);
        data.setLocation(location);
        data.setUri(uri == null ? null : uri.toString());
        data.setMaxDuplicatesCount(maxDuplicatesCount);
        return data;
    }

    // the same stream is the same channel; without uri only identity counts
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Two distinct items without a uri are never equal, even if all their other fields match.
        return uri != null && o instanceof ChannelItem && uri.equals(((ChannelItem) o).uri);
    }

    @Override
    public final int hashCode() {
        // Agrees with equals: equal uris give equal hashes, and an item without a uri falls back
        // to its identity hash.
        return uri != null ? uri.hashCode() : System.identityHashCode(this);
    }

    @Override
    public final String toString() {
        return title + " " + uri;
    }
}
