/*
 * Holds the channel items that share one title and hands them out in rotating order; next marks
 * the group as consumed so that a later pass can tell which groups gave out items.
 */
package de.ks.editM3U.aux.aux.aUx.channels;

import de.ks.editM3U.model.ChannelItem;

import java.util.ArrayList;
import java.util.Collections;

public final class ChannelGroup {


    public ChannelGroup(final String parKey) {
        super();
    }

    private   ArrayList<ChannelItem> items =
            new ArrayList<>();
    private boolean consumed = false;

    // returns the first item and moves it to the end (round robin)
    public final ChannelItem next() {
        // Throws IndexOutOfBoundsException on an empty group; the merger calls this at most size()
        // times.
        final ChannelItem item = items.get(0);
        Collections.rotate(items, -1);
        consumed = true;
        return item;
    }

    public final int size() {
        return items.size();
    }

    public final void add(final ChannelItem item) {
        items.add(item);
    }

    public final boolean isConsumed() {
        return consumed;
    }

    public final ArrayList<ChannelItem> getItems() {
        return items;
    }

}
