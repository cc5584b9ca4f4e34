/*
 * Fills the profile's output groups from the loaded channel list. merge sorts the channels into
 * ChannelGroups by lower-case title. Then, for each output group whose title matches a profile
 * group, it looks up each child of that profile group by lower-case title and appends up to a
 * duplicate limit of matching channels. Finally it removes the items of consumed groups from the
 * channel list, so these steps must run in this order.
 */
package de.ks.editM3U.aux.aux.aUx.channels;

import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChannelMerger {

    
    /**
     * Maps lower-case title to ChannelGroup; the map is a raw type, so every lookup casts.
     */
    private HashMap groups;
    
    
    
    /**
     * Used when a selected channel has no duplicate limit of its own.
     */
    private int defaultLimit;
    
    private ArrayList<GroupItem> outputGroups;
    
    
    private ArrayList<GroupItem> profileGroups;
    
    private
     ArrayList<ChannelItem>
            channelList;

    
    public ChannelMerger( ) {
        super();
        defaultLimit = ViewRegistry.getSettingsCache().getMaxDuplicates();
    }

    public final  void merge() {
        channelList = ViewRegistry.getProfileFiles().getChannels();
        // channels grouped by lower-case title
        final HashMap tmpGroups = 
                new HashMap();
        for (final ChannelItem item : channelList) {
            final String key = item.getTitle().toLowerCase();
            ChannelGroup group = (ChannelGroup) tmpGroups.get(key);
            if (group == null) {
                group = new ChannelGroup(key);
                tmpGroups.put(key, group);
            }
            group.add(item);
        }
        groups = tmpGroups;
        profileGroups = ViewRegistry.getProfileManager().getProfile().getGroups();
        outputGroups = ViewRegistry.getProfileManager().getProfile().getChannelsWithGroups();
        addChannelsFromGroups();
        removeConsumedChannels();
    }

    private  void removeConsumedChannels() {
        for (Object g : groups.values()) {

            final ChannelGroup group = (ChannelGroup) g;
            // Every item of such a group is removed, including items beyond the limit that were
            // never placed.
            if (group.isConsumed()) {
                final ArrayList<ChannelItem> items = group.getItems();
                for (ChannelItem item : items) {
                    channelList.remove(item);
                }
            }
        }
    }

    private void addChannelsFromGroups() {
     
        for (final GroupItem outputGroup : outputGroups) {
            final String groupTitle = outputGroup.getGroupTitle();
            GroupItem profileGroup = null;
            for (final GroupItem groupItem : profileGroups)  {
                // Group titles are matched exactly and case-sensitively, unlike channel titles.
                if (groupItem.getGroupTitle().equals(groupTitle)) {
                    profileGroup = groupItem;
                    break;
                }
            }
            if (profileGroup != null) {
                final ArrayList selectedChannels = outputGroup.getChildren();
                final ArrayList<ChannelItem> children =
                        profileGroup.getChildren();
                for (final ChannelItem selectedItem : children) {
                    final String itemTitle = selectedItem.getTitle().toLowerCase();
                    final ChannelGroup group = (ChannelGroup) groups.get(itemTitle);
                    // A selected title with no loaded channel is skipped.
                    if (group == null) {
                        continue;
                    }
                    Integer maxDup = selectedItem.getMaxDuplicatesCount();
                    if (maxDup == null) {
                       maxDup = defaultLimit;
                    }
                    // Example: 3 channels with the same title and a limit of 2 append two of them;
                    // because of the rotation, a later group asking for the same title starts at
                    // the third channel.
                    final int min = Math.min(group.size(), maxDup);
                    for (int i = 0; i < min; i++) {
                        selectedChannels.add(group.next());
                    }
                }
            }
        }
    }
}
