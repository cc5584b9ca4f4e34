package de.ksext.extiem.profile;

import de.ksext.extiem.IemTaskEntity;
import lombok.Getter;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

/** A profile as stored in a .iemp file; no list is ever null. */
@Getter
public final class OrmProfileData {

    private TreeSet<String> blackListTitles = new TreeSet<>();
    private TreeSet<String> blackListUrls = new TreeSet<>();
    private TreeMap<String, String> renameMap = new TreeMap<>();
    private ArrayList<IemTaskEntity> taskList = new ArrayList<>();
    private ArrayList<OrmGroupDataItem> groupsList = new ArrayList<>();

    public final void setBlackListTitles(TreeSet titles) {
        blackListTitles = titles != null ? titles : new TreeSet<>();
    }

    public final void setBlackListUrls(TreeSet urls) {
        blackListUrls = urls != null ? urls : new TreeSet<>();
    }

    public final void setRenameMap(TreeMap map) {
        renameMap = map != null ? map : new TreeMap<>();
    }

    public final void setTaskList(ArrayList tasks) {
        taskList = tasks != null ? tasks : new ArrayList<>();
    }

    public final void setGroupsList(ArrayList groups) {
        groupsList = groups != null ? groups : new ArrayList<>();
    }
}
