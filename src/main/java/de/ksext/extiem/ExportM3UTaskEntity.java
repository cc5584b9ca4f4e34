/*
 * Profile task read for type EXPORT_M3U, holding the output file, list flags, chosen groups and
 * tvg url.
 */
package de.ksext.extiem;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;

@Getter
@Setter
public final class ExportM3UTaskEntity extends IemTaskEntity {

    private String outputFile;
    private boolean useOutList;
    private boolean useInList;
    private ArrayList<String> groupsToExport; // null = all groups
    private String urlTvg;
}
