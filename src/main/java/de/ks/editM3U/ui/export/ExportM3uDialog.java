package de.ks.editM3U.ui.export;

import de.ks.editM3U.task.ExportTask;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.task.ui.TaskDialog;
import de.ks.editM3U.options.panels.OutputSettingsPane;

import java.util.ArrayList;
import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

/**
 * The M3U export dialog.
 * 
 *
 */
public final class ExportM3uDialog {

	private Dialog dialog;
	private ArrayList items;
	private ExportTask exporter;
	private OutputSettingsPane panel;
	private boolean useOutList = false;
	private boolean useInList = false;

	/**
	 * Shows the Dialog.
	 */
	public final void show() {
		// This method is an entry point to the dialog
		// Create the custom dialog.
		dialog = new Dialog<>();
		final Window window = ViewRegistry.getMainWindow();
		dialog.initOwner(window);
		final String title = Translations.getInstance()
				.getText("enumExportM3u");
		dialog.setTitle(title);

		final VBox contentBox = new VBox();
		dialog.getDialogPane().setContent(contentBox);
		exporter = new ExportTask();
		// Flags and items must be set through the setters before show(), because they are passed
		// to the task only here.
		exporter.setUseOutList(useOutList);
		exporter.setUseInList(useInList);
		exporter.setChannels(items);
		panel = new OutputSettingsPane(exporter);
		panel.lockLists();
		panel.unlock(false);
		panel.refresh();
		contentBox.getChildren().addAll(panel);

		dialog.getDialogPane().getButtonTypes()
				.addAll(ButtonType.OK, ButtonType.CANCEL);
		// Any button other than OK maps to null, which showAndWait returns as an empty Optional.
		dialog.setResultConverter(button -> {
			final ButtonType temp = (ButtonType) button;
			if (temp == ButtonType.OK) {
				return Boolean.TRUE;
			} else {
				return null;
			}
		});

		final Optional result = dialog.showAndWait();
		if (result.isPresent()) {
			// Panel settings are applied only on OK, just before the task is handed over, so
			// cancelling leaves the exporter unused.
			panel.apply();
			final ArrayList runnables = new ArrayList();
			runnables.add(exporter);
			// The exporter is the only runnable given to the task dialog.
			final TaskDialog taskDialog = new TaskDialog(runnables);
			taskDialog.show();
		}
	}

	/**
	 * Define the items for the export.
	 * 
	 * @param items
	 *            the items to use for export
	 */
	public final void setItems(ArrayList items) {
		this.items = items;
	}

	/**
	 * Defines whether the output list is used for the export.
	 * 
	 * @param useOutList
	 */
	public final void setUseOutList(boolean useOutList) {
		this.useOutList = useOutList;
	}

	/**
	 * Defines whether the input list is used for the export.
	 * 
	 * @param useInList
	 */
	public final void setUseInList(boolean useInList) {
		this.useInList = useInList;
	}
}
