/*
 * Holds the open profile and keeps it in step with the stored profile files, the settings and the
 * views. Profiles are stored as name.iemp files under adata/profiles, relative to the working
 * directory. Loading, creating, renaming, and deleting the open profile all go through
 * applyProfile, which loads the tasks, refreshes the panes and remembers the name as lastProfile.
 * Task edits, reorders and removals change the open profile's task list directly and then call
 * markChanged, so a profile must be open before any of them is used.
 */
package de.ks.editM3U.profiles.ui;

import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.Side;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.task.ui.TaskDialog;
import de.ks.editM3U.task.ui.TaskEditDialog;
import de.ks.editM3U.task.ui.TaskListView;
import de.ks.editM3U.ui.taskpane.TaskPane;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.collections.ObservableList;

import org.tinylog.Logger;

public final class ProfileManager {
	
	/**
	 * The open profile, or null when none is loaded or after a failed load; every task method
	 * below works on it.
	 */
	private ProfileModel profile;
	
	public final ProfileModel getProfile() {
		return profile;
	}
	
	/**
	 * Loads the last used profile
	 */
	public final void loadLastProfile() {
		// An empty setting means no profile was open last time, so only the panes are refreshed
		// and the field is left unchanged.
		String last=Settings.getInstance().getString("lastProfile", "");;
		if(last.isEmpty()) {
			ViewRegistry.refreshPanes();
			return;
		}
		
		String lastPath=new StringBuilder()
			.append("adata")
			.append(File.separator)
			.append("profiles")
			.append(File.separator)
			.toString();
		String fName=last+".iemp";
		// For a stored name music this resolves to adata/profiles/music.iemp.
		Path p=Paths.get(lastPath,fName);
		
		ProfileModel profile=ProfileFiles.loadProfile(p.toString());
		if(profile==null) {
			String msg=Translations.getInstance().getText("errCannotReadProfile");
			ProfileFiles.showError(msg+": "+last);
		}
		// Applied even when null, so an unreadable file leaves the manager with no profile and
		// clears lastProfile.
		applyProfile(profile);
	}


	public final void createProfile(String fName) {
		String lastPath=new StringBuilder()
				.append("adata")
				.append(File.separator)
				.append("profiles")
				.append(File.separator)
				.toString();

		ProfileModel profile=new ProfileModel();
		profile.setName(fName);
		// Applied before writing, so the new empty profile becomes current even if the write
		// fails; only the folder is passed to the writer.
		applyProfile(profile);
		writeProfile(profile, lastPath);
	}

	public final void loadProfile(String item) {
		String path=new StringBuilder()
				.append("adata")
				.append(File.separator)
				.append("profiles")
				.append(File.separator)
				.append(item)
				.append(".iemp")
				.toString();
		ProfileModel profile=ProfileFiles.loadProfile(path);
		if(profile==null) {
			String msg=Translations.getInstance().getText("errCannotReadProfile");
			ProfileFiles.showError(msg+": "+item);
			// After the error, the profile pane is asked to confirm deleting the unreadable entry,
			// and the manager continues with no profile.
			ViewRegistry.getProfilePane().confirmDeleteProfile(item);
		}
		applyProfile(profile);
	}
	
	private void applyProfile(ProfileModel profile) {
		this.profile=profile;
		// Any failure while loading tasks or refreshing views shows an error and later, on the FX
		// thread, falls back to no profile rather than leaving a half-applied one.
		try {
			if(profile!=null)
				profile.loadTasks();
			ViewRegistry.getProfilePane().getContentPane().reloadItems();
			ViewRegistry.getPane(Side.LEFT).refresh();
			ViewRegistry.refreshPanes();
			// A null profile stores an empty lastProfile, which makes the next loadLastProfile
			// skip loading.
			String profileName=this.profile==null?"":this.profile.getName();
			Settings.getInstance().setString("lastProfile", profileName);
			Settings.getInstance().saveProperties();
			String txt=Translations.getInstance().getText("setProfileTxt");
			Logger.info(txt,profileName);
		}catch(Exception e) {
			String errTxt=Translations.getInstance().getText("errLoadProfileTxt");
			ProfileFiles.showError(errTxt);
			Platform.runLater(()->applyProfile(null));
			
		}
	}
	
	/**
	 * Saves the current profile
	 */
	public final void saveProfile() {
		String lastPath=new StringBuilder()
				.append("adata")
				.append(File.separator)
				.append("profiles")
				.append(File.separator)
				.toString();
		
		writeProfile(profile,lastPath);
	}
	
	/**
	 * Saves the current profile under a new name
	 */
	public final void saveProfileAs(String name) {
		String lastPath=new StringBuilder()
				.append("adata")
				.append(File.separator)
				.append("profiles")
				.append(File.separator)
				.toString();
		
		ProfileModel model=profile;
		// Renames the current model in place, then writes it under the new name and reapplies it
		// so lastProfile follows the rename.
		model.setName(name);;
		writeProfile(model, lastPath);
		applyProfile(model);
	}

	/**
	 * Writes the profile to the given folder and clears its modified flag on success
	 */
	private static boolean writeProfile(ProfileModel model,String lastPath) {
		// Task state is pushed into the model before the file is written; the modified flag is
		// cleared only on success, so a failed save keeps the profile marked as changed.
		model.saveTasks();
		boolean success=ProfileFiles.saveProfile(model, lastPath);
		if(!success) {
			String msg=Translations.getInstance().getText("errWriteProfile");
			ProfileFiles.showError(msg+": "+model.getName());
		} else model.setModified(false);
		return success;
	}

	/**
	 * Deletes a profile
	 * @param name
	 */
	public final void deleteProfile(String name) {
		String path=new StringBuilder()
				.append("adata")
				.append(File.separator)
				.append("profiles")
				.append(File.separator)
				.append(name)
				.append(".iemp")
				.toString();
		File file=new File(path);
		// The file is removed first; the open profile is dropped only when its name matches,
		// otherwise the current view stays.
		file.delete();
		if(profile!=null&&name.equals(profile.getName())) {
			applyProfile(null);
		}
	}

	/**
	 * Creates a new task or edits an existing one
	 * @param taskPane an existing taskPane of the task to edit, or null to create a new task
	 */
	public final void addTask(TaskPane taskPane) {
		Task task=null;
		if(taskPane!=null)
			task=taskPane.getTask();
		TaskEditDialog taskDialog=new TaskEditDialog(task);
		Task editedTask=taskDialog.showDialog();
		
		
		if(editedTask!=null) {
			if(taskPane!=null) {
				int index=-1;
				
				ArrayList<Task> tasks=ViewRegistry.getProfileManager().profile.getTaskList();
				// The loop has no break, so if several entries equal the original task the last
				// one is replaced.
				for(int i=0;i<tasks.size();i++) {
					Task t=tasks.get(i);
					if(t.equals(task)) {
						index=i;
					}
				}
				
				tasks.set(index, editedTask);
			} else {
				ViewRegistry.getProfileManager().profile.getTaskList().add(editedTask);
				
				// Deferred so the scroll runs after reloadItems below has rebuilt the list with
				// the new entry.
				Platform.runLater(()->{
					TaskListView list= ViewRegistry.getProfilePane().getContentPane();
					int size = list.getItems().size();
					list.scrollTo(size);
				});
			}
			ViewRegistry.getProfilePane().getContentPane().reloadItems();
			markChanged();
		}
	}

	public final void markChanged() {
		// This flag is what writeProfile clears after a successful save.
		profile.setModified(true);
		ViewRegistry.getProfilePane().refreshControls();
		
	}


	/**
	 * Changes the order of the tasks within a profile.
	 * @param items the new task order
	 */
	public final void reorderTasks(ObservableList<TaskPane> items) {
		// The model's list is replaced by one built from the panes' order, so the view order
		// becomes the saved order.
		ArrayList<Task> taskList=new ArrayList<>();
		for(TaskPane pane:items)
			taskList.add(pane.getTask());
		ViewRegistry.getProfileManager().profile.setTaskList(taskList);
		markChanged();
	}

	/**
	 * Removes a task from the current profile
	 * @param taskPane
	 */
	public final void removeTask(TaskPane taskPane) {
		// View and model are updated separately without a reload, so the pane leaves the list and
		// its task leaves the profile.
		ViewRegistry.getProfilePane().getContentPane().getItems().remove(taskPane);
		ViewRegistry.getProfileManager().profile.getTaskList().remove(taskPane.getTask());
		markChanged();
	}

	public static void runTasks(ArrayList<Task> runTasks) {
		TaskDialog dialog=new TaskDialog(runTasks);
		dialog.show();
	}

	/**
	 * Runs all selected tasks
	 */
	public final void runSelectedTasks() {
		ArrayList<Task> runTasks=new ArrayList<>();
		// Only tasks marked active are passed on, in profile order; an empty result still opens
		// the dialog.
		for(Task task:ViewRegistry.getProfileManager().profile.getTaskList()) {
			if(task.isActive())
				runTasks.add(task);
		}
		runTasks(runTasks);
	}

}
