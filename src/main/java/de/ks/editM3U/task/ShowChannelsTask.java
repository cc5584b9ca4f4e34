/*
 * Gathers the left pane channels when the out list flag is set and the right pane channels when
 * the in list flag is set, in that order. The combined list goes to ProfileFiles.previewPlaylist.
 * The collection is a new list on each run, so nothing is added to or removed from the pane lists
 * here; with neither flag set, an empty list is previewed.
 */
package de.ks.editM3U.task;

import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ksext.extiem.ShowChannelsTaskEntity;

import java.util.ArrayList;

public final class ShowChannelsTask extends Task {

    public ShowChannelsTask() {
        super();
        getTaskEntity().setIemTaskType(TaskType.SHOW_CHANNELS.name());
    }

    @Override
    public final void doExecute() {
        // Nothing is de-duplicated, so a channel present in both panes is previewed twice.
        ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
        if (getTaskEntity().isUseOutList()) {
            channels.addAll(ViewRegistry.getLeftPane().getList());
        }

        if (getTaskEntity().isUseInList()) {
            channels.addAll(ViewRegistry.getRightPane().getList());
        }
        ProfileFiles.previewPlaylist(channels);
    }

    public final boolean isUseOutList() {
        return getTaskEntity().isUseOutList();
    }

    public final void setUseOutList(boolean useOutList) {
        getTaskEntity().setUseOutList(useOutList);
    }

    @Override
    protected final long getTimeout() {
        // Seconds that Task.execute waits before it reports a timeout.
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

    public final boolean isUseInList() {
        return getTaskEntity().isUseInList();
    }

    public final void setUseInList(boolean useInList) {
        getTaskEntity().setUseInList(useInList);
    }

    @Override
    protected final void createEntity() {
        setTaskEntity(new ShowChannelsTaskEntity());
    }

    @Override
    public final ShowChannelsTaskEntity getTaskEntity() {
        return (ShowChannelsTaskEntity) super.getTaskEntity();
    }
}
