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
            ProfileModel selProfile = ViewRegistry.getMainSplit().getProfile();
            ArrayList<GroupItem> channelsWithOutGroup = selProfile.getChannelsWithGroups();
            for (GroupItem groupItem : channelsWithOutGroup) {
                groupItem.getChildren().clear();
            }
        }

        if (getTaskEntity().isUseInList()) {
            ArrayList<ChannelItem> rightPaneChannels = ViewRegistry.getRightPane().getList();
            rightPaneChannels.clear();
        }
    }

    public final boolean isUseOutList5() {
        return getTaskEntity().isUseOutList();
    }

    public final void setUseOutList4(boolean useOutList5) {
        getTaskEntity().setUseOutList(useOutList5);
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

    public final boolean isUseInList5() {
        return getTaskEntity().isUseInList();
    }

    public final void setUseInList4(boolean useInList5) {
        getTaskEntity().setUseInList(useInList5);
    }

    @Override
    protected final void createEntity() {
        setTaskEntity(new CleanTaskEntity());
    }

    @Override
    public final CleanTaskEntity getTaskEntity() {
        return (CleanTaskEntity) super.getTaskEntity();
    }
}
