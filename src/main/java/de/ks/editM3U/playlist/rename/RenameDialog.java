/*
 * Lets the user edit the profile's rename map, which pairs source names with target names, in a
 * modal dialog. show() copies the profile map into entries, builds a toolbar and a multi-select
 * list, and shows the dialog. The list is backed by items, which the comparator sorts and which
 * filteredItems narrows by the search text. Adding and deleting change both entries and items and
 * set modified. The copy is written back to the profile only when the user presses OK after a
 * change.
 */
package de.ks.editM3U.playlist.rename;

import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.category.view.NameInputDialog;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public final class RenameDialog {

	private TextField searchField;
	/**
	 * Live view over items that the list shows; its predicate is replaced on each change of the
	 * search text.
	 */
	private FilteredList<RenamingListItem> filteredItems;
	private Dialog dialog;
	ListView listView;

	/**
	 * Working copy of the rename map, keyed by source with the target as value; as a TreeMap it
	 * holds each source at most once, in key order.
	 */
	TreeMap entries;
	/**
	 * Set by add and delete; show() saves nothing unless this is true.
	 */
	boolean modified = false;
	/**
	 * Set by the two sort buttons just before they resort items.
	 */
	boolean sortBySource = true;

	/**
	 * Backing list of RenamingListItem; sorting and removal act here, not on the filtered view.
	 */
	ObservableList items;

	private Comparator comparator = new ItemComparator(this);

	public final void show() {
		TreeMap map = ViewRegistry.getProfileManager().getProfile().getRenameMap();
		// Editing a copy means Cancel leaves the profile's map untouched.
		entries = new TreeMap(map);
		dialog = new Dialog();
		Window window = ViewRegistry.getMainWindow();
		dialog.initOwner(window);
		String title = Translations.getInstance()
				.getText("editRanameList");
		dialog.setTitle(title);
		VBox contentBox = new VBox();
		dialog.getDialogPane().setContent(contentBox);
		Node sortBySourceIcon = IconFactory.createIcon("faw_sort_alpha_asc");
		Button sortBySourceButton = new Button();
		sortBySourceButton.setGraphic(sortBySourceIcon);
		sortBySourceButton.setOnAction(event -> {
			sortBySource = true;
			sortItems();
		});
		HBox leftSpacer = new HBox(8.0);
		leftSpacer.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(leftSpacer, Priority.ALWAYS);
		String addText = Translations.getInstance()
				.getText("addSourceRenamingText");
		Button addButton = new Button(addText);
		addButton.setOnAction(event -> {
			// Wraps every current source as a ChannelItem title, so the name dialog receives the
			// names already in the map.
			ArrayList list = new ArrayList();
			Iterator iterator = entries.keySet()
					.iterator();
			while (iterator.hasNext()) {
				ChannelItem item = new ChannelItem();
				item.setTitle((String) iterator.next());
				list.add(item);
			}
			NameInputDialog nameInputDialog = new NameInputDialog(
					null, list);
			Optional result = nameInputDialog.showAndWait();
			if (result.isPresent()) {
				String input = (String) result.get();
				// The new source is trimmed and gets an empty target; put replaces the target if
				// that source already exists.
				String source = input.trim();
				String value = "";
				entries.put(source, value);
				RenamingListItem listItem = new RenamingListItem(source, value,
						this);
				items.add(listItem);
				// Resorting places the new item in order before it is selected and scrolled into
				// view.
				sortItems();
				modified = true;
				listView.getSelectionModel()
						.select(listItem);
				listView.scrollTo(listItem);
			}
		});
		HBox middleSpacer = new HBox(8.0);
		middleSpacer.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(middleSpacer, Priority.ALWAYS);
		searchField = new TextField();
		HBox.setHgrow(searchField, Priority.ALWAYS);
		searchField.setPrefColumnCount(5);
		searchField.textProperty()
				.addListener(
						(observable, oldValue,
								newValue) -> applyFilter());
		HBox rightSpacer = new HBox(8.0);
		rightSpacer.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(rightSpacer, Priority.ALWAYS);
		Node sortByTargetIcon = IconFactory.createIcon("faw_sort_alpha_asc");
		Button sortByTargetButton = new Button();
		sortByTargetButton.setGraphic(sortByTargetIcon);
		sortByTargetButton.setOnAction(event -> {
			sortBySource = false;
			sortItems();
		});
		HBox toolbar = new HBox(sortBySourceButton, leftSpacer, addButton, middleSpacer,
				searchField, rightSpacer, sortByTargetButton);
		toolbar.setMinWidth(700.0);
		toolbar.setPadding(new Insets(3.0));
		listView = new ListView();
		listView.setOnKeyPressed(new KeyHandlerForwarder(this));
		listView.getSelectionModel()
				.setSelectionMode(SelectionMode.MULTIPLE);
		initList();
		contentBox.getChildren()
				.addAll(toolbar, listView);
		dialog.getDialogPane()
				.getButtonTypes()
				.addAll(ButtonType.OK, ButtonType.CANCEL);
		// OK maps to TRUE; any other button returns null, which leaves the Optional from
		// showAndWait empty.
		dialog.setResultConverter(buttonType -> {
			if (buttonType == ButtonType.OK) {
				return Boolean.TRUE;
			}
			return null;
		});
		// Both OK and a prior change are needed; the copy then replaces the profile map and the
		// profile is marked changed.
		if (dialog.showAndWait().isPresent() && modified) {
			ViewRegistry.getProfileManager().getProfile().setRenameMap(
					entries);
			ViewRegistry.getProfileManager()
					.markChanged();
		}
	}

	/**
	 * Builds the list only while filteredItems is still null, so a second call does nothing.
	 */
	private void initList() {
		if (filteredItems == null) {
			ArrayList list = new ArrayList();
			Iterator iterator = entries.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String target = (String) entry.getValue();
				String source = (String) entry.getKey();
				RenamingListItem listItem = new RenamingListItem(source, target,
						this);
				list.add(listItem);
			}
			items = FXCollections.observableArrayList(list);
			// Items are sorted before the filtered view wraps them, so the first display is
			// already ordered.
			sortItems();
			filteredItems = new FilteredList(items);
			applyFilter();
			listView.setItems(filteredItems);
			return;
		}
	}

	private void sortItems() {
		Collections.sort(items, comparator);
	}

	/**
	 * Keeps an item when its source or its target contains the search text, ignoring case; for
	 * example, "News" keeps an item with source "BBC NEWS". Empty text keeps every item.
	 */
	private void applyFilter() {
		String text = searchField.getText();
		String filter = text.toLowerCase();
		filteredItems.setPredicate(item -> {
			if (text != null && !text.isEmpty()) {
				String sourceText = item.getSource()
						.toLowerCase();
				String targetText = item.getTarget()
						.toLowerCase();
				if (!sourceText.contains(filter) && !targetText.contains(filter)) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * Writes the item's source and target into entries, replacing any target already stored for
	 * that source; it changes neither items nor modified.
	 */
	public final void addEntry(RenamingListItem item) {
		String source = item.getSource();
		String target = item.getTarget();
		entries.put(source, target);
	}

	// Delete removes the selected entries, Ctrl+C copies the first selected one
	static void handleKeyPressed(RenameDialog renameDialog, KeyEvent event) {
		switch (event.getCode()) {
		case DELETE: {
			ObservableList selectedItems = renameDialog.listView.getSelectionModel()
					.getSelectedItems();
			int selectedIndex = renameDialog.listView.getSelectionModel()
					.getSelectedIndex();
			// iterate over a snapshot, the live selection shrinks while items are removed
			for (Object selected : new ArrayList<>(selectedItems)) {
				RenamingListItem item = (RenamingListItem) selected;
				renameDialog.entries.remove(item.getSource());
				renameDialog.items.remove(item);
			}
			// Keeps a selection near the old spot: if index 5 was selected and 3 items remain,
			// index min(5, 2) = 2, the last item, is selected.
			int size = renameDialog.listView.getItems()
					.size();
			if (size > 0) {
				int min = Math.min(selectedIndex, size - 1);
				renameDialog.listView.getSelectionModel()
						.select(min);
			}
			renameDialog.modified = true;
			event.consume();
			break;
		}
		default:
			break;
		}
		ObservableList selectedItems;
		// Checked after the switch, so Ctrl+C is handled separately from Delete; it copies only
		// when something is selected.
		if (new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN)
				.match(event) && (selectedItems = renameDialog.listView.getSelectionModel()
						.getSelectedItems()).size() > 0) {
			ProfileFiles.copyToClipboard((ChannelBaseItem) selectedItems.get(0));
		}
	}
}
