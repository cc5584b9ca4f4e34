/*
 * Deletes each channel in the profile files' full channel list whose title or URL is on the
 * current profile's blacklists, then reports how many were removed. All matches are collected
 * first and removed afterwards. This way the list is never changed while it is being iterated,
 * which would throw ConcurrentModificationException.
 */
package de.ks.editM3U.task;

import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ksext.extiem.RemoveBlacklistTaskEntity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.TreeSet;

public final class RemoveBlacklistTask extends Task {

    public RemoveBlacklistTask() {
        super();
        getTaskEntity().setIemTaskType(TaskType.REMOVE_BLACKLIST_CHANNELS.name());
    }

    @Override
    public final void doExecute() {
        ArrayList channelsAll = ViewRegistry.getProfileFiles().getChannels();

        ProfileModel selProfile = ViewRegistry.getProfileManager().getProfile();
        TreeSet<String> blBlacklistTitles = selProfile.getBlackListTitles();
        TreeSet<String> blBlacklistUrls = selProfile.getBlackListUrls();

        ArrayList<ChannelItem> toRemove = new ArrayList<>();
        for (ChannelItem ci : (ArrayList<ChannelItem>) channelsAll) {
            // The title is lower-cased before lookup but the set entries are not, so a blacklisted
            // title matches only if it is stored in lower case; an entry "News" never matches.
            boolean isTitle = blBlacklistTitles.contains(ci.getTitle().toLowerCase());
            // URLs are compared as the exact URI string, with no case folding.
            boolean isUrl = blBlacklistUrls.contains(ci.getUri().toString());

            if (isTitle || isUrl) {
                toRemove.add(ci);
            }
        }

        for (ChannelItem removeIt : toRemove) {
            // remove works through equals and drops the first equal element for each collected
            // entry.
            channelsAll.remove(removeIt);
        }
        int cntRemoved = toRemove.size();
        String mgs = Translations.getInstance().getText("channelsCountRemoved");
        notifyListener(MessageFormat.format(mgs, cntRemoved), MessageType.INFO);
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
        setTaskEntity(new RemoveBlacklistTaskEntity());
    }
}
