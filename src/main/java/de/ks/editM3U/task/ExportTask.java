/*
 * Writes a playlist file from a list of channels, then reports how many were written. The list is
 * the one given through setChannels if there is one; otherwise it is built from the left pane (out
 * list) followed by the right pane (in list). It is then narrowed to the chosen groups and passed
 * with the TVG URL to ProfileFiles.writePlaylist. Any exception becomes an ERROR message instead
 * of escaping, and the list is dropped after every run.
 */
package de.ks.editM3U.task;

import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ksext.extiem.ExportM3UTaskEntity;
import lombok.Setter;

import java.text.MessageFormat;
import java.util.ArrayList;

public final class ExportTask extends Task {

    @Setter
    private transient ArrayList channels;

    public ExportTask() {
        super();
        getTaskEntity().setIemTaskType(TaskType.EXPORT_M3U.name());
    }

    @Override
    public final void doExecute() {
        try {
            if (channels == null) {
                channels = new ArrayList<ChannelItem>();

                if (getTaskEntity().isUseOutList()) {
                    // Left pane entries come first and right pane entries after, and duplicates
                    // across the two panes are kept.
                    channels.addAll(ViewRegistry.getLeftPane().getList());
                }

                if (getTaskEntity().isUseInList()) {
                    channels.addAll(ViewRegistry.getRightPane().getList());
                }
            }

            filterByGroup();

            String urlTvg = getTaskEntity().getUrlTvg();
            ProfileFiles.writePlaylist(getTaskEntity().getOutputFile(), channels, urlTvg);

            String msg = Translations.getInstance().getText("channelsCountExported");
            int count = channels.size();
            // MessageFormat formats the number in the default locale, so in an English locale 1234
            // is shown as 1,234.
            notifyListener(MessageFormat.format(msg, count), MessageType.INFO);
        } catch (Exception ex) {
            String mgs = Translations.getInstance().getText("errorTxt");
            String errorMsg = CommonUtils.messageOf(ex);
            notifyListener(MessageFormat.format(mgs, errorMsg), MessageType.ERROR);
        } finally {
            // Reset even after an error, so a list given through setChannels serves one run only
            // and the next run rebuilds from the panes.
            channels = null;
        }
    }

    /**
     * filter the list before writing<br>
     * - null list -> nothing to do<br>
     * - empty list -> nothing to do.
     */
    private void filterByGroup() {
        // Keeps a channel only when its location is an exact entry of the list. For example,
        // groups [News, Sport] keep a channel in Sport and drop one in Movies, or one with a null
        // location unless the list holds null.
        ArrayList<String> groupsToExport = getTaskEntity().getGroupsToExport();
        if (groupsToExport == null || groupsToExport.size() == 0) {
            return;
        }

        ArrayList<ChannelItem> filteredList = new ArrayList<ChannelItem>();
        for (ChannelItem channel : (ArrayList<ChannelItem>) channels) {
            String group = channel.getLocation();
            boolean needToAdd = groupsToExport.contains(group);
            if (needToAdd) {
                filteredList.add(channel);
            }
        }
        // Replacing the reference with a new list leaves any list passed through setChannels
        // unchanged.
        channels = filteredList;
    }

    public final String getOutputFile() {
        return getTaskEntity().getOutputFile();
    }

    public final void setOutputFile(String outputFile) {
        getTaskEntity().setOutputFile(outputFile);
    }

    public final boolean isUseOutList() {
        return getTaskEntity().isUseOutList();
    }

    public final void setUseOutList(boolean useOutList) {
        getTaskEntity().setUseOutList(useOutList);
    }

    public final boolean isUseInList() {
        return getTaskEntity().isUseInList();
    }

    public final ArrayList getGroupsToExport() {
        return getTaskEntity().getGroupsToExport();
    }

    public final void setGroupsToExport(ArrayList groupsToExport) {
        getTaskEntity().setGroupsToExport(groupsToExport);
    }

    public final void setUseInList(boolean useInList) {
        getTaskEntity().setUseInList(useInList);
    }

    @Override
    protected final long getTimeout() {
        // Thirty seconds of waiting in Task.execute, writing the file included, before the export
        // is reported as timed out.
        return 30;
    }

    public final String getUrlTvg() {
        return getTaskEntity().getUrlTvg();
    }

    public final void setUrlTvg(String urlTvg) {
        getTaskEntity().setUrlTvg(urlTvg);
    }

    @Override
    public final String toString() {
        TaskType taskType = getTaskType();
        String name = getName();
        if (name != null && !name.isEmpty()) {
            return name;
        }
        String outputFile = getOutputFile();
        // With no name set, the text is the translated type label, a space and the output path; a
        // null path is printed as the word null.
        return MessageFormat.format("{0} {1}", taskType, outputFile);
    }

    @Override
    protected final void createEntity() {
        setTaskEntity(new ExportM3UTaskEntity());
    }

    @Override
    public final ExportM3UTaskEntity getTaskEntity() {
        return (ExportM3UTaskEntity) super.getTaskEntity();
    }
}
