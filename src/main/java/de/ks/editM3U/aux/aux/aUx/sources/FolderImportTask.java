package de.ks.editM3U.aux.aux.aUx.sources;

import de.ks.editM3U.task.MessageType;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;
import de.ksext.extiem.IemTaskEntity;
import de.ksext.extiem.importTasks.ImportFolderTaskEntity;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;

/**
 * Imports every .m3u and .m3u8 file found in the input folder and all folders below it.
 */
public final class FolderImportTask extends Task {

 
    public FolderImportTask() {
        super();
        this.getTaskEntity().setIemTaskType(TaskType.IMPORT_FOLDER.name());
    }

    @Override
    public final void doExecute() {
        try {
            // If the path is not a directory that can be listed, listFiles returns null. The loop
            // then throws, ending the whole scan, and this is reported as an error.
            final File file = new File(this.getInputFolder());
            scanFolder(file);
        } catch (final  Exception ex) {
            notifyListener(MessageFormat.format(Translations.getInstance()
                    .getText("errorTxt"), CommonUtils
                    .messageOf(ex)), MessageType.ERROR);
        }
    }

    private void scanFolder(final File parFile) {
        // listFiles gives no defined order, so the order in which files are imported may vary.
        for (final File f: parFile.listFiles()) {
            if (f.isDirectory()) {
                // folders that cannot be listed are skipped
                if (f.list() != null) {
                    scanFolder(f);
                }
            }
            else if (f.isFile()) {
                final String name = f.getName();
                // The suffix test is case-sensitive; for example "LIST.M3U" is not imported.
                final boolean isM3uFile = name.endsWith(".m3u")
                            || name.endsWith(".m3u8");
                if (isM3uFile) {
                    try {
                        // Each file is announced before it is parsed, so the messages show which
                        // file a later problem came from.
                        final String notification = MessageFormat.format(Translations.getInstance()
                            .getText("readFileTemplate"), f);
                        notifyListener(notification, MessageType.INFO);
                        ProfileFiles.parseStream(new FileInputStream(f), this);
                    } catch (final Exception ex) {
                        // files that cannot be read are skipped
                    }
                }
            }
        }
    }
    
    public final String getInputFolder() {
        return ((ImportFolderTaskEntity) super.getTaskEntity()).getInputFolder();
    }
    
    public final void setInputFolder(String s) {
        ((ImportFolderTaskEntity) super.getTaskEntity()).setInputFolder(s);
    }

    
    
    
    @Override
    public final String toString() {
        final TaskType type = getTaskType();
        final String name = getName();
        final String title = (name != null && !name.isEmpty())
                ? name
                : MessageFormat.format("{0} {1}", type,  getInputFolder() );
        return title;
    }

    @Override
    protected final long getTimeout() {
        return 120L;
    }

    @Override
    protected final void createEntity() {
        this.setTaskEntity(new ImportFolderTaskEntity()); 
    }

    @Override
    public final IemTaskEntity getTaskEntity() {
       return (ImportFolderTaskEntity) super.getTaskEntity(); 
    }
}
