/*
 * Builds the profile side panel: a coloured heading with an unsaved-changes icon, a toolbar
 * holding an options menu, the current profile name and a run-all button, and a task list below.
 * Menu handlers collect names through dialogs, then pass the work to the ProfileManager stored in
 * ViewRegistry, so buildLayout must run before any handler fires and before refreshControls.
 * Profiles are .iemp files under adata/profiles relative to the working directory, and import and
 * export copy files into and out of that folder.
 */
package de.ks.editM3U.profiles.ui;

import de.ks.editM3U.settings.CloseAction;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.FileFilters;
import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.task.ui.TaskListView;
import de.ks.editM3U.blacklist.BlacklistDialog;
import de.ks.editM3U.playlist.rename.RenameDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import org.tinylog.Logger;

public final class ProfilePane extends BorderPane {
	/**
	 * These controls are assigned only in buildLayout and are null before it runs, while
	 * refreshControls dereferences them.
	 */
	private MenuItem newProfileItem;
	private MenuItem openProfileItem;
	private MenuItem saveProfileItem;
	private MenuItem saveProfileAsItem;
	private MenuItem deleteProfileItem;
	private MenuItem renameListItem;
	private MenuItem blackListItem;
	private MenuItem newTaskItem;
	private MenuButton optionsMenu;
	private Button runAllButton;
	private Label profileNameLabel;
	private TaskListView contentPane;
	/**
	 * Visible only while the loaded profile reports unsaved changes, as set by refreshControls.
	 */
	private Label changedIcon;
	private MenuItem importProfileItem;
	private MenuItem exportProfileItem;

	/**
	 * Creates a new ProfileManager and registers it globally before building any controls, because
	 * each handler looks the manager up through ViewRegistry at click time instead of holding this
	 * local reference.
	 */
	public void buildLayout() {
		ProfileManager profileManager = new ProfileManager();
		ViewRegistry.setProfileManager(profileManager);
		
		VBox topBar = new VBox();
		
		StackPane headingPane = new StackPane();
		headingPane.setPadding(new Insets(4,2,4,2));		
		Background headingBackground = new Background(new BackgroundFill(Color.web("25B755"), CornerRadii.EMPTY, Insets.EMPTY));
		headingPane.setBackground(headingBackground);
		
		changedIcon = new Label();
		Node icon = IconFactory.createStyledIcon("cmd_content_save", Color.web("F02329"), null);
		changedIcon.setGraphic(icon);
		String tooltipTxt = Translations.getInstance().getText("profileChangedTxt");
		Tooltip tooltip = new Tooltip(tooltipTxt );
		changedIcon.setTooltip(tooltip );
		String labelTxt = Translations.getInstance().getText("profileTileTitle");
		Label title = new Label(labelTxt);
		title.setTextFill(Color.WHITE);
		title.setFont(Font.font("verdana", FontWeight.BOLD, FontPosture.REGULAR, 12));
		// StackPane centres children by default, so the title stays centred while the changed icon
		// is pinned to the left edge above it.
		StackPane.setAlignment(changedIcon, Pos.CENTER_LEFT);
		headingPane.getChildren().addAll(title,changedIcon);

		ToolBar buttonBar = new ToolBar();
		{
			String menuTxt = Translations.getInstance().getText("menuNewProfile");
			MenuItem newProfileItem = new MenuItem(menuTxt);
			newProfileItem.setGraphic(IconFactory.createIcon("faw_file_o"));
			newProfileItem.setOnAction(e -> {
				// A null name means the dialog was cancelled; otherwise the name is already
				// trimmed and has passed the listener's checks for blank, overlong, invalid and
				// existing names.
				String profName = promptProfileName(null);
				if (profName==null)return;
				ViewRegistry.getProfileManager().createProfile(profName);
			});
			this.newProfileItem = newProfileItem;
			
			menuTxt = Translations.getInstance().getText("menuOpenProfile");
			MenuItem openProfileItem = new MenuItem(menuTxt);
			openProfileItem.setGraphic(IconFactory.createIcon("gmd_library_books"));
			openProfileItem.setOnAction(e -> {
				// Opening replaces the current profile, so the user first decides what to do with
				// unsaved changes, and only an explicit cancel stops the open.
				CloseAction action = CommonUtils.confirmDiscardChanges();
				if (action==CloseAction.CANCEL_ACTION) {
					return;
				}

				String profileName = chooseProfile();
				if (profileName == null)
					return;
				ViewRegistry.getProfileManager().loadProfile(profileName);
			});
			this.openProfileItem = openProfileItem;
			
			menuTxt = Translations.getInstance().getText("menuSaveProfile");
			MenuItem saveProfileItem = new MenuItem(menuTxt);
			saveProfileItem.setGraphic(IconFactory.createIcon("gmd_save"));
			saveProfileItem.setOnAction(e -> ViewRegistry.getProfileManager().saveProfile());
			this.saveProfileItem = saveProfileItem;
			
			menuTxt = Translations.getInstance().getText("menuSaveProfileAs");
			MenuItem saveProfileAsItem = new MenuItem(menuTxt);
			saveProfileAsItem.setGraphic(IconFactory.createIcon("faw_files_o"));
			saveProfileAsItem.setOnAction(e -> {
				// The dialog is prefilled with the current name, but OK starts disabled and that
				// name's file normally exists, so the user has to type a different, unused name.
				// This needs a loaded profile, and refreshControls disables the item when there is
				// none.
				String profileName = promptProfileName(ViewRegistry.getProfileManager().getProfile().getName());
				if(profileName == null)return;
				ViewRegistry.getProfileManager().saveProfileAs(profileName);
			});
			this.saveProfileAsItem = saveProfileAsItem;
						
			menuTxt = Translations.getInstance().getText("menuDeleteProfile");
			MenuItem deleteProfileItem = new MenuItem(menuTxt);
			deleteProfileItem.setGraphic(IconFactory.createIcon("gmd_delete"));
			deleteProfileItem.setOnAction(e -> {
				// Delete uses the same picker as open, then asks for confirmation in
				// confirmDeleteProfile.
				String name = chooseProfile();
				if(name==null)return;
				confirmDeleteProfile(name);});
			this.deleteProfileItem = deleteProfileItem;
			
			menuTxt = Translations.getInstance().getText("menuImportProfile");
			MenuItem importProfileItem = new MenuItem(menuTxt );
			importProfileItem.setOnAction(e ->{
				if (CommonUtils.confirmDiscardChanges() == CloseAction.CANCEL_ACTION) {
					return;
				}
				// The imported file keeps its own file name inside the local profiles folder, so
				// its base name becomes the profile name.
				String profileFolder =  "adata"+File.separator+"profiles"+File.separator;
				File inputFolder = Settings.getInstance().getInputFolder();
				FileChooser fc = new FileChooser();
				fc.setInitialDirectory(inputFolder);
				ExtensionFilter filter = FileFilters.createProfileFilter();
				fc.getExtensionFilters().add(filter);
				File selectedFile = fc.showOpenDialog(ViewRegistry.getMainWindow());
				if(selectedFile==null)return;
				String filename = selectedFile.getName();
				String targetName=profileFolder+filename;
				File targetFile = new File(targetName);
				// A profile with the same file name is replaced only after the user answers YES;
				// cancelling or closing the alert gives no YES and stops the import.
				if(targetFile.isFile()){
					String confirmCaption = Translations.getInstance().getText("menuImportProfile");
					String conformMsg = Translations.getInstance().getText("askOverrideProfile");
					conformMsg = MessageFormat.format(conformMsg, filename);
					Alert alert = new Alert(AlertType.WARNING, conformMsg, ButtonType.YES,ButtonType.CANCEL);
					alert.setTitle(confirmCaption);
					alert.setHeaderText(null);
					alert.initOwner(getScene().getWindow());
					alert.showAndWait();
					ButtonType result = alert.getResult();
					if(result!=ButtonType.YES)return;
				}
				try {
					// REPLACE_EXISTING is needed because a confirmed overwrite target still
					// exists. On failure the error is shown and logged, and nothing is loaded.
					Files.copy(selectedFile.toPath(), targetFile.toPath(),StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e1) {
					String message = CommonUtils.messageOf(e1);
					ProfileFiles.showError(message);
					Logger.error(e1);
					return;
				}
				// Example: a chosen file "rock.iemp" gives profile "rock", and "my.best.iemp"
				// gives "my.best", since only the text after the last dot is cut.
				String profileName = filename.substring(0, filename.lastIndexOf('.'));
				ViewRegistry.getProfileManager().loadProfile(profileName);
				// The source folder is remembered only after a successful copy and load, so the
				// next import dialog opens there.
				Settings.getInstance().setInputFolder(selectedFile.getParentFile());
			});
			this.importProfileItem = importProfileItem ;

			menuTxt = Translations.getInstance().getText("menuExportProfile");
			MenuItem exportProfileItem = new MenuItem(menuTxt );
			exportProfileItem.setOnAction(e -> {
				// The copy is taken from the profile file as last written to the profiles folder,
				// so changes not yet saved are not in the exported file.
				ProfileModel profileModel = ViewRegistry.getProfileManager().getProfile();
				String initialFileName=profileModel.getName()+".iemp";
				File initalFolder = Settings.getInstance().getOutputFolder();
				FileChooser fc = new FileChooser();
				fc.setInitialDirectory(initalFolder);
				ExtensionFilter filter = FileFilters.createProfileFilter();
				fc.getExtensionFilters().add(filter);
				fc.setInitialFileName(initialFileName);
				File targetLocation = fc.showSaveDialog(ViewRegistry.getMainWindow());
				if(targetLocation==null)return;
				String targetPath = targetLocation.getPath();
				// The save dialog can return a name without the extension. Example: "backup"
				// becomes "backup.iemp" before the copy.
				if(!targetPath.endsWith((".iemp"))){
					targetPath=targetPath+".iemp";
					targetLocation = new File(targetPath);
				}
				String profileFolder =  "adata"+File.separator+"profiles"+File.separator;
				String sourceName=profileFolder+profileModel.getName()+".iemp";
				File sourceFile = new File(sourceName);
				try {
					Files.copy(sourceFile.toPath(), targetLocation.toPath(),StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e1) {
					String message = CommonUtils.messageOf(e1);
					ProfileFiles.showError(message);
					Logger.error(e1);
					return;
				}
				Settings settings = Settings.getInstance();
				// The target folder is remembered only after a successful copy, and the next
				// export dialog starts there.
				settings.setOutputFolder(targetLocation.getParentFile());
			});
			this.exportProfileItem=exportProfileItem;
			
			menuTxt = Translations.getInstance().getText("editRanameList");
			MenuItem renameListItem = new MenuItem(menuTxt);
			renameListItem.setGraphic(IconFactory.createIcon("gmd_view_headline"));
			renameListItem.setOnAction(e -> (new RenameDialog()).show());
			this.renameListItem = renameListItem;

			menuTxt = Translations.getInstance().getText("ediBlackList");
			MenuItem blackListItem = new MenuItem(menuTxt);
			blackListItem.setGraphic(IconFactory.createIcon("cmd_filter_remove"));
			blackListItem.setOnAction(e ->(new BlacklistDialog()).show());
			this.blackListItem= blackListItem;
			
			menuTxt = Translations.getInstance().getText("menuNewTask");
			MenuItem newTaskItem = new MenuItem(menuTxt);
			newTaskItem.setGraphic(IconFactory.createIcon("faw_tasks"));
			newTaskItem.setOnAction(e -> {
				ViewRegistry.getProfileManager().addTask(null);
			});
			this.newTaskItem = newTaskItem;

			menuTxt = Translations.getInstance().getText("leftTileOptions");
			// Menu order is fixed here, with open placed before new; separators split the profile
			// file commands from list editing and task creation.
			optionsMenu = new MenuButton(menuTxt, null, openProfileItem, newProfileItem, saveProfileItem, saveProfileAsItem, deleteProfileItem, importProfileItem, exportProfileItem, new SeparatorMenuItem(), renameListItem, blackListItem, new SeparatorMenuItem(), newTaskItem);

			profileNameLabel = new Label("");
			// Unbounded max width plus ALWAYS growth lets the name label take all toolbar space
			// left between the menu and the run button. The small preferred width keeps a long
			// name from forcing the toolbar wider.
			profileNameLabel.setMaxWidth(Double.MAX_VALUE);
			profileNameLabel.setPrefWidth(40);
			HBox.setHgrow(profileNameLabel, Priority.ALWAYS);
			profileNameLabel.setFont(Font.font("verdana", FontWeight.BOLD, FontPosture.REGULAR, 16));
			profileNameLabel.setStyle("-fx-border-color: white; -fx-border-radius: 5;-fx-border-width: 2;");
			profileNameLabel.setAlignment(Pos.CENTER);

			runAllButton = new Button();
			Node runIcon = IconFactory.createIcon("cmd_run");
			runAllButton.setGraphic(runIcon );
			String tooltipText = Translations.getInstance().getText("runAllTask");
			Tooltip runTooltip = new Tooltip(tooltipText);
			runAllButton.setTooltip(runTooltip );
			// Running is handed to the manager, which decides which tasks count as selected.
			runAllButton.setOnAction(e->ViewRegistry.getProfileManager().runSelectedTasks());

			buttonBar.getItems().addAll(optionsMenu, profileNameLabel, runAllButton);
		}
		topBar.getChildren().addAll(headingPane , buttonBar);
		setTop(topBar);
		
		// The task list fills the centre, and other code reaches it through getContentPane.
		contentPane = new TaskListView();
		setCenter(contentPane);
	}
	
	/**
	 * Shows a YES/CANCEL warning with the profile name inserted into the translated text by
	 * MessageFormat, and deletes only when YES is clicked. The pane must already be in a scene
	 * because the alert takes its owner from the pane's window.
	 */
	public void confirmDeleteProfile(String profileName) {
		String confirmCaption = Translations.getInstance().getText("menuDeleteProfile");
		String conformMsg = Translations.getInstance().getText("askDeleteProfile");
		conformMsg = MessageFormat.format(conformMsg, profileName);
		Alert alert = new Alert(AlertType.WARNING, conformMsg, ButtonType.YES,ButtonType.CANCEL);
		alert.setTitle(confirmCaption);
		alert.setHeaderText(null);
		alert.initOwner(getScene().getWindow());
		alert.showAndWait();
		ButtonType result = alert.getResult();
		if(result==ButtonType.YES)ViewRegistry.getProfileManager().deleteProfile(profileName);
	}

	/**
	 * Shows a modal name dialog, prefilled when oldValue is given, and returns the trimmed text,
	 * or null if the dialog is cancelled or closed. OK is disabled up front because the listener
	 * reacts only to later edits, so a prefilled value cannot be confirmed without an edit.
	 */
	private String promptProfileName(String oldValue) {
		String result=null;
		TextInputDialog dialog = new TextInputDialog(oldValue);
		dialog.initOwner(getScene().getWindow());
		dialog.setTitle(Translations.getInstance().getText("menuNewProfile"));
		dialog.setHeaderText(Translations.getInstance().getText("newProfileHint"));
		dialog.setContentText(Translations.getInstance().getText("profileName"));
		Button okButton = (Button) dialog.getDialogPane().lookupButton(ButtonType.OK);
		okButton.setDisable(true);
		TextField nameField = dialog.getEditor();
		// Every text change is checked by ProfileNameListener, which puts bad text back and
		// toggles this OK button.
		nameField.textProperty().addListener(new ProfileNameListener(this, nameField, okButton));

		Optional<String> dialogOk = dialog.showAndWait();
		if (dialogOk.isPresent()) {
			result = dialogOk.get();
			result=result.trim();
		}
		return result;
	}

	/**
	 * Lists the .iemp files in the profiles folder by base name and lets the user pick one. It
	 * returns null on cancel or when the blank entry is chosen, and it skips subfolders and other
	 * files.
	 */
	private String chooseProfile() {
		String profilesFolder ="adata"+File.separator+"profiles"+File.separator;
		File folder = new File(profilesFolder);
		File[] profiles = folder.listFiles();
		ArrayList<String> options = new ArrayList<String>();
		// The empty first entry acts as a "none" choice and maps to null, the same as cancelling;
		// the dialog opens with no default choice.
		String cancelOption = "";
		options.add(cancelOption);
		for (File file : profiles) {
			if(!file.isFile())continue;
			String filename = file.getName();
			if(!filename.endsWith(".iemp"))continue;
			// Example: "rock.iemp" is listed as "rock", and "a.b.iemp" as "a.b".
			options.add(filename.substring(0,filename.lastIndexOf(".")));
		}
		
		ChoiceDialog<String> dialog = new ChoiceDialog<String>(null, options);
		dialog.initOwner(getScene().getWindow());
		dialog.setTitle(Translations.getInstance().getText("selectProfileTxt"));
		dialog.setHeaderText(null);

		Optional<String> dialogOk = dialog.showAndWait();
		if (dialogOk.isPresent()) {
			String result = dialogOk.get();
			if(cancelOption.equals(result))return null;
			return result;
		}
		return null;		
	}

	/**
	 * Syncs the panel with the manager's current profile. With none loaded, the commands that need
	 * a profile are disabled, and the name and changed icon are cleared. Otherwise those commands
	 * are enabled and the label shows the name and modified state. New, open, delete and import
	 * stay enabled in both cases, and the display changes only when this method is called.
	 */
	public void refreshControls() {
		ProfileModel profile = ViewRegistry.getProfileManager().getProfile();
		if(profile==null) {
			saveProfileItem.setDisable(true);
			saveProfileAsItem.setDisable(true);
			renameListItem.setDisable(true);
			blackListItem.setDisable(true);
			newTaskItem.setDisable(true);
			exportProfileItem.setDisable(true);
			runAllButton.setDisable(true);
			profileNameLabel.setText("");
			changedIcon.setVisible(false);
			return;
		}
		saveProfileItem.setDisable(false);
		saveProfileAsItem.setDisable(false);
		renameListItem.setDisable(false);
		blackListItem.setDisable(false);
		newTaskItem.setDisable(false);
		exportProfileItem.setDisable(false);
		runAllButton.setDisable(false);
		profileNameLabel.setText(profile.getName());
		changedIcon.setVisible(profile.isModified());
	}

	public TaskListView getContentPane() {
		return contentPane;
	}
}
