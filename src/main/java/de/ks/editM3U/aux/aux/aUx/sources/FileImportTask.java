/*
 * Imports a file from disk through ProfileFiles.parseStream. The file path lives in an
 * ImportFileTaskEntity made by createEntity, and the accessors cast the base entity to that type.
 * The constructor tags the entity with the IMPORT_FILE type name.
 */
package de.ks.editM3U.aux.aux.aUx.sources;

import de.ks.editM3U.task.MessageType;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;
import de.ksext.extiem.IemTaskEntity;
import de.ksext.extiem.importTasks.ImportFileTaskEntity;

import java.io.FileInputStream;
import java.text.MessageFormat;

public final class FileImportTask extends Task {

    public FileImportTask() {
        super();
        this.getTaskEntity().setIemTaskType(TaskType.IMPORT_FILE.name());
    }

    @Override
    public final void doExecute() {
        try {
            // A missing path or an unreadable file throws here, and the catch reports it to the
            // listener as an error text built from the errorTxt pattern.
            ProfileFiles.parseStream(new FileInputStream(this.getInputFile()), this);
        } catch (final Exception ex) {
            
            notifyListener(MessageFormat.format(Translations.getInstance()
                    .getText("errorTxt"), CommonUtils
                    .messageOf(ex)), MessageType.ERROR);
        }
    }

    public final String getInputFile() {
        return ((ImportFileTaskEntity) super.getTaskEntity()).getInputFile();
    }
    
    public final void setInputFile(String s) {
        ((ImportFileTaskEntity) super.getTaskEntity()).setInputFile(s);
    }
    
    @Override
    public final String toString() {
        final TaskType type = getTaskType();
        final String name = getName();
        // Without a name, the title is the type followed by a space and the file path.
        final String title = (name != null && !name.isEmpty())
                ? name
                : MessageFormat.format("{0} {1}", type,  getInputFile() );
        return title;
    }

    @Override
    protected final long getTimeout() {
        return 30L;
    }

    @Override
    protected final void createEntity() {
        this.setTaskEntity(new ImportFileTaskEntity()); 
    }

    @Override
    public final IemTaskEntity getTaskEntity() {
       // The cast checks the entity type at runtime; callers still see it as IemTaskEntity.
       return (ImportFileTaskEntity) super.getTaskEntity(); 
    }
    
}
