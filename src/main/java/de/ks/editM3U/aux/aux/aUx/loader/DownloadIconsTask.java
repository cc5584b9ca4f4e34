/*
 * Runs IconImporter over a ChannelStore to fetch channel icons. execute is overridden directly and
 * doExecute stays empty, so the work happens in the importer, which receives this task; cancelling
 * is passed on to the importer once it exists.
 */
package de.ks.editM3U.aux.aux.aUx.loader;

import de.ks.editM3U.icons.IconImporter;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.channel.list.ChannelStore;

public final class DownloadIconsTask extends Task {

    public DownloadIconsTask(final ChannelStore channelStore) {
        this.channelStore = channelStore;
    }

    private ChannelStore channelStore;

    private transient IconImporter worker;

    @Override
    public final void execute() {
        // Clears any cancel flag left from an earlier run before the new importer starts.
        super.setCancelled(false);
        worker = new IconImporter(this, channelStore);
        worker.importIcons();
    }

    @Override
    public final void doExecute() {
        // nothing to do
    }

    @Override
    public final String toString() {
        return TaskType.IMPORT_DOWNLOAD_TVG_ICONS.toString();
    }

    @Override
    protected final long getTimeout() {
        return 0;
    }

    @Override
    protected final void createEntity() {
        // nothing to do
    }

    @Override
    public final void setCancelled(final boolean cancelled) {
        super.setCancelled(cancelled);
        // Before the first execute there is no importer, so only the flag changes.
        if (worker != null) {
            worker.shutdownIfDone(cancelled);
        }
    }
}
