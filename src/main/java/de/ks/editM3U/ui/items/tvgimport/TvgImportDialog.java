/*
 * Collects one or more comma-separated guide URLs and a choice about downloading icons, then runs
 * the import as a batch of tasks in a TaskDialog. show must run first: it stores the channel store
 * given to each task and builds the dialog and fields that showAndGetUrls reads. showAndGetUrls
 * blocks, creates one ChannelImportTask for each non-empty URL, adds a DownloadIconsTask when the
 * box is checked, and shows an error if no URL is left.
 */
package de.ks.editM3U.ui.items.tvgimport;

import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.aux.aux.aUx.loader.ChannelImportTask;
import de.ks.editM3U.aux.aux.aUx.loader.DownloadIconsTask;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.channel.list.ChannelStore;
import de.ks.editM3U.task.ui.TaskDialog;

import java.util.ArrayList;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public final class TvgImportDialog {
	private TextField urlField;
	private CheckBox iconsCheckBox;
	private Label urlLabel;
	private Dialog dialog;
	private ChannelStore channelStore;
	private String initialUrl;
	
	public TvgImportDialog() {
		super();
	}
	
	/**
	 * Only builds the dialog and fills the URL field with the given text; nothing is displayed
	 * until showAndGetUrls runs.
	 */
	public final void show(ChannelStore store, String url) {
		channelStore = store;
		initialUrl = url;
		
		dialog = new Dialog();
		Window mainWindow = ViewRegistry.getMainWindow();
		dialog.initOwner(mainWindow);
		TaskType type = TaskType.IMPORT_TVG;
		// The window title comes from the IMPORT_TVG task type's text.
		String title = type.toString();
		dialog.setTitle(title);
		
		dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		
		// Anything other than OK gives null, so the Optional in showAndGetUrls is empty and that
		// method returns null.
		dialog.setResultConverter(param -> {
			if(param == ButtonType.OK) {
				return Boolean.TRUE;
			}else {
				return null;
			}
			
		});
		
		VBox main = new VBox();
		dialog.getDialogPane().setContent(main);
		
		GridPane grid = new GridPane();
		
		ColumnConstraints col0 = new ColumnConstraints();
		ColumnConstraints col1 = new ColumnConstraints();
		// Column 1 takes all the extra width, so the URL field stretches with the dialog.
		col1.setFillWidth(true);
		col1.setHgrow(Priority.ALWAYS);
		grid.getColumnConstraints().addAll(col0, col1);
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(10, 10, 10, 10));
		
		String utext = Translations.getInstance().getText("inputUrlTxt");
		urlLabel = new Label(utext);
		grid.add(urlLabel, 0, 0);
		
		urlField = new TextField();
		urlField.setText(initialUrl);
		grid.add(urlField, 1, 0);
		GridPane.setFillWidth(urlField, Boolean.TRUE);
		
		String iconText = Translations.getInstance().getText("importChannelIconsTxt");
		grid.add(new Label(iconText), 0, 1);
		
		iconsCheckBox = new CheckBox();
		// Icon download is on by default.
		iconsCheckBox.setSelected(true);
		grid.add(iconsCheckBox, 1, 1);
		
		main.getChildren().addAll(grid);
		
	}

	public final String showAndGetUrls() {
		Optional result = dialog.showAndWait();
		if(result.isPresent()) {
			String urls = urlField.getText();

			ArrayList totalTasksList = new ArrayList<>();
			String uText = urlField.getText();
			// Splits on commas and skips blank pieces, so "a, ,b" yields tasks for "a" and "b"
			// only.
			String[] csvUrls = uText.split(",");
			for (String eUrl : csvUrls) {
				String url = eUrl.trim();
				if(!url.isEmpty()) {
					ChannelImportTask csvTvgUrlLoadTask = new ChannelImportTask(channelStore);
					csvTvgUrlLoadTask.setUrl(url);
					totalTasksList.add(csvTvgUrlLoadTask);
				}
			}
			if(totalTasksList.isEmpty()) {
				String errMess = Translations.getInstance().getText("errNoTvgUrlFound");
				ProfileFiles.showError(errMess);
			}else {
				// The icon task is appended after every import task, so it ends up last in the
				// list handed to the TaskDialog.
				if(iconsCheckBox.isSelected()) {
					DownloadIconsTask downloadIconsTask = new DownloadIconsTask(channelStore);
					totalTasksList.add(downloadIconsTask);
				}			
				TaskDialog tdialog = new TaskDialog(totalTasksList);
				tdialog.show();
				}
			// Returns the raw text as typed, even when the error was shown; null means the dialog
			// was cancelled.
			return urls;
		}else {
			return null;
		}
		
	}

}
