/*
 * Holds a channel group with its list of ChannelItem children. setData and getData convert only
 * the title and the mandatory flag, so getData returns an item whose channel list is still the
 * empty default, and setData leaves children and modified untouched.
 */
package de.ks.editM3U.model;

import de.ksext.extiem.profile.OrmGroupDataItem;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;

@Getter
@Setter
public final class GroupItem implements Titled, Serializable {

    private String groupTitle;
    private boolean mandatory;
    private boolean modified;
    private ArrayList<ChannelItem> children = new ArrayList<>();

    public GroupItem(String title) {
        groupTitle = title;
    }

    @Override
    public final String getTitle() {
        return groupTitle;
    }

    /**
     * Takes a raw ArrayList and keeps that same reference, so later changes made through the
     * caller's list show up in this group.
     */
    public final void setChildren(ArrayList children) {
        this.children = children;
    }

    public final void setData(OrmGroupDataItem data) {
        groupTitle = data.getGroupTitle();
        mandatory = data.isMandatory();
    }

    public final OrmGroupDataItem getData() {
        OrmGroupDataItem data = new OrmGroupDataItem();
        data.setGroupTitle(groupTitle);
        data.setMandatory(mandatory);
        return data;
    }
}
