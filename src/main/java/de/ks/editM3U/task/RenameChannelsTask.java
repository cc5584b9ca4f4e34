/*
 * Renames channels in the right pane list in place, using the current profile's rename map, whose
 * keys are old titles and values new ones. It then reports how many channels were renamed.
 */
package de.ks.editM3U.task;

import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ksext.extiem.RenameChannelsTaskEntity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.TreeMap;

public final class RenameChannelsTask extends Task {

    public RenameChannelsTask() {
        super();
        getTaskEntity().setIemTaskType(TaskType.RENAME_CHANNELS.name());
    }

    @Override
    public final void doExecute() {
        ArrayList<ChannelItem> channelItems = ViewRegistry.getRightPane().getList();
        int cnt = 0;

        ProfileModel selProfile = ViewRegistry.getProfileManager().getProfile();
        TreeMap<String, String> renameMap = selProfile.getRenameMap();

        for (ChannelItem channelItem : channelItems) {
            String title = channelItem.getTitle();
            // The match is exact and case-sensitive on the whole title. Each channel is looked up
            // once, so chains are not followed: with a→b and b→c, a title a ends up as b.
            boolean isFoundInRenameTitles = renameMap.containsKey(title);
            if (isFoundInRenameTitles) {
                String newTitle = renameMap.get(title);
                channelItem.setTitle(newTitle);
                // Counts every matched channel, including one whose new title equals its old
                // title.
                ++cnt;
            }
        }

        String msg = Translations.getInstance().getText("channelsCountRenamed");

        notifyListener(MessageFormat.format(msg, cnt), MessageType.INFO);
    }

    @Override
    protected final long getTimeout() {
        return 10;
    }

    @Override
    public final String toString() {
        TaskType taskType = getTaskType();
        String name = getName();
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return taskType.toString();
    }

    @Override
    protected final void createEntity() {
        setTaskEntity(new RenameChannelsTaskEntity());
    }
}
