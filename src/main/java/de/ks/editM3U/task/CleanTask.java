/*
 * Empties the channel lists picked by the task entity's two flags. The out list means the children
 * of every group in the current profile, and the in list means the right pane's channel list. With
 * both flags set both are cleared, and with neither the run does nothing.
 */
package de.ks.editM3U.task;

import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ksext.extiem.CleanTaskEntity;

import java.util.ArrayList;

public final class CleanTask extends Task {

    public CleanTask() {
        super();
        getTaskEntity().setIemTaskType(TaskType.CLEAN.name());
    }

    @Override
    public final void doExecute() {
        if (getTaskEntity().isUseOutList()) {
            ProfileModel selProfile = ViewRegistry.getProfileManager().getProfile();
            ArrayList<GroupItem> groups = selProfile.getChannelsWithGroups();
            for (GroupItem groupItem : groups) {
                // Only each group's children are removed, so the groups themselves and their order
                // stay in the profile.
                groupItem.getChildren().clear();
            }
        }

        if (getTaskEntity().isUseInList()) {
            ArrayList<ChannelItem> rightPaneChannels = ViewRegistry.getRightPane().getList();
            rightPaneChannels.clear();
        }
    }

    public final boolean isUseOutList() {
        return getTaskEntity().isUseOutList();
    }

    public final void setUseOutList(boolean useOutList) {
        getTaskEntity().setUseOutList(useOutList);
    }

    @Override
    protected final long getTimeout() {
        // Seconds that Task.execute waits for doExecute before it reports a timeout and sets the
        // cancel flag.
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
        // Called from the Task constructor, so the entity already exists when this class's
        // constructor sets the CLEAN type on it.
        setTaskEntity(new CleanTaskEntity());
    }

    @Override
    public final CleanTaskEntity getTaskEntity() {
        return (CleanTaskEntity) super.getTaskEntity();
    }
}
