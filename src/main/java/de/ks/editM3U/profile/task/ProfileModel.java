/*
 * Keeps one profile in two forms: the persisted OrmProfileData, plus runtime lists of Task objects
 * and GroupItem trees built from it. loadTasks turns stored task entities into typed tasks, then
 * rebuilds groups and their channel children. saveTasks does the reverse, writing the entities and
 * group data back into the same OrmProfileData. The blacklist and rename accessors pass straight
 * through to that data, while the name and modified flag live only on this object.
 */
package de.ks.editM3U.profile.task;

import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.task.CleanTask;
import de.ks.editM3U.task.ExportTask;
import de.ks.editM3U.task.RemoveBlacklistTask;
import de.ks.editM3U.task.RenameChannelsTask;
import de.ks.editM3U.task.ShowChannelsTask;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.aux.aux.aUx.channels.FillOutputListTask;
import de.ks.editM3U.aux.aux.aUx.sources.FileImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.FolderImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.UrlImportTask;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.urlcheck.task.CheckUrlsTask;
import de.ksext.extiem.IemTaskEntity;
import de.ksext.extiem.profile.OrmChanelDataItem;
import de.ksext.extiem.profile.OrmGroupDataItem;
import de.ksext.extiem.profile.OrmProfileData;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

public final class ProfileModel {

	/**
	 * Transient, so Java serialization skips the name and modified flag while the list fields and
	 * profile data are written.
	 */
	private transient String			name;
	private transient boolean			modified			= false;
	private OrmProfileData profileData;
	/**
	 * Filled once by getChannelsWithGroups and never reset by this class, so later group changes
	 * do not reach it.
	 */
	private ArrayList					channelsCache ;
	/**
	 * Stays null until loadTasks or setTaskList supplies a list; saveTasks iterates it without a
	 * null check.
	 */
	private ArrayList					taskList			;
	private ArrayList					groupList;

	public ProfileModel() {		
		profileData = new OrmProfileData();
		channelsCache = null;
		taskList = null;
		groupList = null;
	}
	

	public final String getName() {
		return name;
	}

	
	public final void setName(String name) {
		this.name = name;

	}

	
	public final boolean isModified() {
		return modified;
	}
	
	/**
	 * Every change, even one that sets the same value again, triggers a refresh of the UI panes.
	 */
	public final void setModified(boolean modified) {
		this.modified = modified;
		ViewRegistry.refreshPanes();
	}

	public final TreeSet getBlackListTitles() {
		return profileData.getBlackListTitles();
	}

	public final void setBlackListTitles(TreeSet treeSet) {
		profileData.setBlackListTitles(treeSet);
	}

	public final TreeSet getBlackListUrls() {
		return profileData.getBlackListUrls();
	}

	public final void setBlackListUrls(TreeSet treeSet) {
		profileData.setBlackListUrls(treeSet);
	}

	public final TreeMap getRenameMap() {
		return profileData.getRenameMap();
	}

	public final void setRenameMap(TreeMap renameMap) {
		profileData.setRenameMap(renameMap);
	}

	
	/**
	 * An empty list counts like a missing one: default groups are created and the profile manager
	 * is told the profile changed, so any read can mark the profile dirty.
	 */
	public final ArrayList getGroups() {
		if (groupList == null || groupList.size() == 0) {
			groupList  =
					CommonUtils.createGroupItems();
			ViewRegistry.getProfileManager().markChanged();
		}
		
		return groupList;
	}

	public final void setGroups(ArrayList groups) {
		this.groupList = groups;
	}

	public final OrmProfileData getProfileData() {
		return profileData;
	}

	public final void setProfileData(OrmProfileData profileData) {
		this.profileData = profileData;
	}

	public final ArrayList<Task> getTaskList() {
		return taskList;		
	}

	public final void setTaskList(ArrayList taskList) {
		this.taskList =  taskList;
	}

	/**
	 * Builds, on the first call only, a list of new GroupItems that copy just the title and
	 * mandatory flag and take no children; later calls return that same cached list.
	 */
	public final ArrayList getChannelsWithGroups() {
		
		if (channelsCache == null) {
			ArrayList groupItems;
			ArrayList<GroupItem> list = new ArrayList<>();
			
			groupItems = getGroups();
			for (GroupItem gi : (ArrayList<GroupItem>) groupItems) {
				GroupItem clone;
				
				clone = new GroupItem(gi.getGroupTitle());
				clone.setMandatory(gi.isMandatory());
				list.add(clone);
			}
			channelsCache = list;
		}
		
		return channelsCache;
	}

	/**
	 * Must run after the profile data is set, because it reads task entities and groups from it
	 * and replaces both runtime lists.
	 */
	public final void loadTasks()
	{
		ArrayList tasks;
		ArrayList<Task> taskList;
		
		tasks = profileData.getTaskList();
		taskList = new ArrayList<>();
		for (Object o: tasks) {
			IemTaskEntity t;
			Task task;
			
			task = null;
			t = (IemTaskEntity)o;
			// valueOf throws IllegalArgumentException for a stored type name that matches no
			// TaskType constant, which ends the whole load.
			switch (TaskType.valueOf(t.getIemTaskType())) {
			case CLEAN:
				// Each case builds a task with its no-argument constructor and then swaps in the
				// stored entity, so the saved settings replace the constructor's defaults.
				task = new CleanTask();
				task.setTaskEntity(t);
				break;
				
			case EXPORT_M3U:
				task = new ExportTask();
				task.setTaskEntity(t);
				break;
				
			case FILL_OUTPUT_LIST:
				task = new FillOutputListTask();
				task.setTaskEntity(t);
				
				break;
				
			case IMPORT_FILE:
				task = new FileImportTask();
				task.setTaskEntity(t);
				
				break;
				
			case IMPORT_FOLDER:
				task = new FolderImportTask();
				task.setTaskEntity(t);
				
				break;
				
			case IMPORT_URL:
				task = new UrlImportTask();
				task.setTaskEntity(t);
				
				break;
				
			case RENAME_CHANNELS:
				task = new RenameChannelsTask();
				task.setTaskEntity(t);
				
				break;
				
			case REMOVE_BLACKLIST_CHANNELS:
				task = new RemoveBlacklistTask();
				task.setTaskEntity(t);
				
				break;
				
			case SHOW_CHANNELS:
				task = new ShowChannelsTask();
				task.setTaskEntity(t);
				
				break;
				
			case TEST_CONNECTION:
				task = new CheckUrlsTask();
				task.setTaskEntity(t);
				
				break;
				
			// A type with no case leaves task null, and the check below drops it instead of adding
			// a null entry.
			default:
				break;
			
			}
			if (task != null) {
				taskList.add(task);
			}
		}
		
		this.taskList = taskList;

		// Groups load only as part of loading tasks; nothing else in this class calls loadGroups.
		loadGroups();

	}
	
	private void loadGroups()
	{
		ArrayList groups;
		ArrayList<GroupItem> grupItms;
		
		groups = profileData.getGroupsList();
		grupItms = new ArrayList<>();
		// groupList points at the new list before it is filled, so the old groups are gone even if
		// a cast below fails partway.
		groupList = grupItms;
		for (Object o: groups) {
			OrmGroupDataItem gdi;
			GroupItem gi;
			ArrayList children;
			
			gdi = (OrmGroupDataItem)o;
			gi = new GroupItem(gdi.getGroupTitle());
			gi.setData(gdi);
			grupItms.add(gi);
			// Every rebuilt group gets a fresh children list holding one ChannelItem per stored
			// channel, in stored order.
			children = new ArrayList<>();
			gi.setChildren(children);
			ArrayList channelItems;
			channelItems = gdi.getChannelDataItemsList();
			for (Object co: channelItems) {
				OrmChanelDataItem cdi;
				ChannelItem ci;
				
				cdi = (OrmChanelDataItem)co;
				ci = new ChannelItem();
				ci.setData(cdi);
				
				children.add(ci);
			}
			
		}
	}


	/**
	 * Puts the tasks' entities into the profile data in list order, then writes the groups.
	 */
	public final void saveTasks()
	{
		ArrayList<Task> tasks;
		ArrayList<IemTaskEntity> tasksEntities;
		
		
		tasks = this.taskList;
		tasksEntities = new ArrayList<IemTaskEntity>();
		for (Task t: tasks) {
			tasksEntities.add(t.getTaskEntity());			
		}
		profileData.setTaskList(tasksEntities);
		saveGroups();
	}

	private void saveGroups()
	{
		ArrayList<OrmGroupDataItem> groupDataItems;
		
		groupDataItems = new ArrayList<OrmGroupDataItem>();
		// The new list is attached to the profile data first and filled in place.
		profileData.setGroupsList(groupDataItems);
		// Goes through getGroups, so an empty group list is replaced by defaults before saving.
		for (GroupItem gi: (ArrayList<GroupItem>)getGroups()) {
			OrmGroupDataItem gdi;
			ArrayList<OrmChanelDataItem> channelDataItems;
			
			// Reuses each group's existing data object and swaps its channel list for one built
			// from the current children.
			gdi = gi.getData();
			groupDataItems.add(gdi);
			channelDataItems = new ArrayList<OrmChanelDataItem>();
			gdi.setChannelDataItemsList(channelDataItems);
			for (Object o: gi.getChildren()) {
				ChannelItem ci;
				OrmChanelDataItem cdi;
				
				ci = (ChannelItem)o;
				cdi = ci.getData();
				channelDataItems.add(cdi);
			}
		}
	}
}
