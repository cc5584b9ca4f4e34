/*
 * Profile task read for type IMPORT_FILE, naming the file to import.
 */
package de.ksext.extiem.importTasks;

import de.ksext.extiem.IemTaskEntity;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public final class ImportFileTaskEntity extends IemTaskEntity {

    private String inputFile;
}
