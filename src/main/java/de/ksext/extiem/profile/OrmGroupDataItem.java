/*
 * Stored form of a group: title, mandatory flag and its channel data items, which start as an
 * empty list.
 */
package de.ksext.extiem.profile;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;

@Getter
@Setter
public final class OrmGroupDataItem {

    private String groupTitle;
    private boolean mandatory;
    private ArrayList<OrmChanelDataItem> channelDataItemsList = new ArrayList<>();
}
