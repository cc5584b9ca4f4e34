/*
 * Parses text held in the task's ImportTextTaskEntity by wrapping it as a byte stream for
 * ProfileFiles.parseStream. The constructor tags the entity with the IMPORT_TXT type name, and the
 * accessors cast the base entity to the text entity type made in createEntity.
 */
package de.ks.editM3U.aux.aux.aUx.sources;

import de.ks.editM3U.task.MessageType;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;
import de.ksext.extiem.IemTaskEntity;
import de.ksext.extiem.importTasks.ImportTextTaskEntity;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.text.MessageFormat;

public final class TextImportTask extends Task {

    public TextImportTask() {
        super();
        this.getTaskEntity().setIemTaskType(TaskType.IMPORT_TXT.name());
    }

    @Override
    public final void doExecute() {
        try {
            // The text is encoded as UTF-8 bytes before parsing; a null text throws
            // NullPointerException here, which is caught and reported like any parse failure.
            ProfileFiles.parseStream(new ByteArrayInputStream(this.getInputTxt().getBytes(Charset
                    .forName("UTF-8"))), this);
        } catch (final Exception ex) {
            notifyListener(MessageFormat.format(Translations.getInstance()
                    .getText("errorTxt"), CommonUtils
                    .messageOf(ex)), MessageType.ERROR);
        }
    }

     public final String getInputTxt() {
        return ((ImportTextTaskEntity) super.getTaskEntity()).getInputTxt();
    }
    
    public final void setInputTxt(String s) {
        ((ImportTextTaskEntity) super.getTaskEntity()).setInputTxt(s);
    }


    @Override
    public final String toString() {
        final TaskType type = getTaskType();
        final String name = getName();
        final String title =
                (name != null && !name.isEmpty())
                        ? name
                        : type.toString();
        return title;
    }

    @Override
    protected final long getTimeout() {
        return 30L;
    }

    @Override
    protected final void createEntity() {
        this.setTaskEntity(new ImportTextTaskEntity()); 
    }

    @Override
    public final IemTaskEntity getTaskEntity() {
       // The cast checks the entity type at runtime; callers still see it as IemTaskEntity.
       return (ImportTextTaskEntity) super.getTaskEntity(); 
    }
}
