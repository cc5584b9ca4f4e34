/*
 * Sets a per-channel maximum duplicate count on every item currently selected in a
 * SelectableListView. show() first snapshots the selection and the global maximum from the
 * settings cache. It then builds a combo box where index 0 means "use the global default" and
 * indices 1 to 9 mean that exact count, and blocks until the dialog closes. On OK,
 * applyDuplicateLimit writes the chosen count, or null for the default, to each selected item's
 * channel data and refreshes the item.
 */
package de.ks.editM3U.ui.dialogs;

import de.ks.logcell.SelectableListView;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

/**
 * Allows to configure an individual maximum duplicate number for channels.
 *
 */
public final class MaxDuplicatesDialog {

	private VBox contentBox;
	private Dialog dialog;
	private SelectableListView selectionSource;
	private ComboBox countCombo;
	private ObservableList selectedItems;
	/**
	 * Selection size taken at show time. Only a single selection preselects its stored value.
	 */
	private int selectedCount;
	/**
	 * Global default, filled into the text of the first combo entry.
	 */
	private int maxDuplicates;

	/**
	 * Creates a new dialog to configure individual maximum duplicate counts.
	 * 
	 * @param selectionSource
	 *            the selection model
	 */
	public MaxDuplicatesDialog(SelectableListView selectionSource) {
		this.selectionSource = selectionSource;
	}

	/**
	 * Shows the dialog
	 */
	public final void show() {
		selectedItems = selectionSource.getSelectionModel().getSelectedItems();
		selectedCount = selectedItems.size();
		maxDuplicates = ViewRegistry.getSettingsCache()
				.getMaxDuplicates();

		dialog = new Dialog();
		final Window window = ViewRegistry.getMainWindow();
		dialog.initOwner(window);
		final String title = Translations.getInstance().getText(
				"setMaxDuplicatesCountTitle");
		dialog.setTitle(title);

		contentBox = new VBox();
		dialog.getDialogPane().setContent(contentBox);
		final GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(10, 10, 10, 10));

		final ArrayList countChoices = buildCountChoices();
		final ObservableList choices = FXCollections
				.observableArrayList(countChoices);
		countCombo = new ComboBox();
		countCombo.setMinWidth(200);
		countCombo.setItems(choices);
		int defaultSelection = 0;
		// With exactly one item selected, its own count picks the entry. Entry i holds count i, so
		// the value doubles as the index: a stored 4 selects "4". Otherwise, or when no count is
		// stored, index 0 is selected.
		if (selectedCount == 1) {
			final ChannelBaseItem temp = (ChannelBaseItem) selectedItems.get(0);
			final Integer duplicatesCount = temp.getChannelDataItem()
					.getMaxDuplicatesCount();
			if (duplicatesCount != null) {
				defaultSelection = duplicatesCount;
			}
		}
		countCombo.getSelectionModel().select(defaultSelection);
		// Deferred so the request runs after showAndWait has put the dialog on screen.
		Platform.runLater(() -> {
			countCombo.requestFocus();
		});
		grid.add(countCombo, 1, 0);
		contentBox.getChildren().add(grid);

		dialog.getDialogPane().getButtonTypes()
				.addAll(ButtonType.OK, ButtonType.CANCEL);
		// OK maps to TRUE. Any other button yields null, which leaves the Optional empty, so
		// nothing is applied.
		dialog.setResultConverter(button -> {
			final ButtonType temp = (ButtonType) button;
			if (temp == ButtonType.OK) {
				return Boolean.TRUE;
			} else {
				return null;
			}
		});

		final Optional<Boolean> result = dialog.showAndWait();
		if (result.isPresent()) {
			applyDuplicateLimit();
		}
	}

	private void applyDuplicateLimit() {
		final int selectedIndex = countCombo.getSelectionModel()
				.getSelectedIndex();
		// null clears the individual limit. For example, index 0 gives null and index 3 gives 3.
		Integer toSet = null;
		if (selectedIndex > 0) { // Index 0 selects the default
			toSet = selectedIndex;
		}

		// The selection is read from the model again at apply time rather than taken from the
		// snapshot made in show().
		final ObservableList allSelected = selectionSource.getSelectionModel()
				.getSelectedItems();
		for (Object temp : allSelected) {
			final ChannelBaseItem cbi = (ChannelBaseItem) temp;
			cbi.getChannelDataItem().setMaxDuplicatesCount(toSet);
			// Each item refreshes after its data changes, so the new limit shows at once.
			cbi.refreshStatus();
		}
	}

	private ArrayList buildCountChoices() {
		final ArrayList choices = new ArrayList();
		final String defaultEntryPre = Translations.getInstance().getText(
				"defaultMaxChCountTemplate");
		// MessageFormat fills the template's placeholder with the global maximum. The numbered
		// entries "1" to "9" follow, so list position equals count.
		choices.add(MessageFormat.format(defaultEntryPre, maxDuplicates));
		for (int i = 1; i <= 9; i++) {
			choices.add(Integer.valueOf(i).toString());
		}
		return choices;
	}
}
