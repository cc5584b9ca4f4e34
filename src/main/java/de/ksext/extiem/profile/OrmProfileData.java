/*
 * Root object that IemGsonUtil reads from and writes to a profile file.
 */
package de.ksext.extiem.profile;

import de.ksext.extiem.IemTaskEntity;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

/** A profile as stored in a .iemp file. */
@Getter
@Setter
public final class OrmProfileData {

    /**
     * TreeSet and TreeMap keep blacklist entries and rename keys sorted and free of duplicates.
     */
    private TreeSet<String> blackListTitles = new TreeSet<>();
    private TreeSet<String> blackListUrls = new TreeSet<>();
    private TreeMap<String, String> renameMap = new TreeMap<>();
    /**
     * Holds tasks typed as IemTaskEntity. On reading, IemGsonUtil picks each element's subclass
     * from its iemTaskType.
     */
    private ArrayList<IemTaskEntity> taskList = new ArrayList<>();
    private ArrayList<OrmGroupDataItem> groupsList = new ArrayList<>();

}
