/*
 * Lists the task kinds, each holding a translation key for its display text.
 */
package de.ks.editM3U.task;

import de.ks.editM3U.settings.locale.Translations;

/**
 * All used task types.
 */
public enum TaskType {

    IMPORT_FILE("enumImportFile"),
    IMPORT_FOLDER("enumImportFolder"),
    IMPORT_URL("enumImportUrl"),
    IMPORT_TXT("enumImportTxt"),
    CLEAN("enumCleanList"),
    SHOW_CHANNELS("menuShowTxt"),
    RENAME_CHANNELS("renameChannelsTxt"),
    REMOVE_BLACKLIST_CHANNELS("removeBlacklistChanels"),
    TEST_CONNECTION("enumTestConnections"),
    FILL_OUTPUT_LIST("enumFillOutputList"),
    IMPORT_TVG("enumImportTvg"),
    IMPORT_DOWNLOAD_TVG_ICONS("enumDownloadTvgIcons"),
    EXPORT_M3U("enumExportM3u");

    /**
     * The translation label key
     */
    private String label;

    TaskType(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        // The text is looked up on every call rather than stored. name() is the fixed form that
        // entities store and that Task.getTaskType reads back with valueOf.
        String taskLabel = Translations.getInstance().getText(label);
        return taskLabel;
    }
}
