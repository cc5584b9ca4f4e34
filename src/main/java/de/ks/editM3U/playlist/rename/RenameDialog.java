package de.ks.editM3U.playlist.rename;

import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.category.view.NameInputDialog;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.profile.task.ProfileModel;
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

import javafx.beans.value.ChangeListener;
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
	private FilteredList<RenamingListItem> filteredItems;
	private Dialog dialog;
	ListView listView;

	TreeMap entries;
	boolean modified = false;
	boolean sortAscending = true;

	ObservableList items;

	private Comparator comparator = new ItemComparator(this);

	public final void show() {
		TreeMap map = ViewRegistry.getProfileManager().getProfile().getRenameMap();
		entries = new TreeMap(map);
		dialog = new Dialog();
		Window window = ViewRegistry.getMainWindow();
		dialog.initOwner(window);
		String title = Translations.getInstance()
				.getText("editRanameList");
		dialog.setTitle(title);
		VBox contentBox = new VBox();
		dialog.getDialogPane().setContent(contentBox);
		VBox contentBoxRef = contentBox;
		RenameDialog renameDialog = this;
		Node sortAscIcon = IconFactory.createIcon("faw_sort_alpha_asc");
		Button sortAscButton;
		(sortAscButton = new Button()).setGraphic(sortAscIcon);
		sortAscButton.setOnAction(event -> {
			sortAscending = true;
			sortItems();
		});
		HBox sortAscBox;
		(sortAscBox = new HBox(8.0)).setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(sortAscBox, Priority.ALWAYS);
		String addText = Translations.getInstance()
				.getText("addSourceRenamingText");
		Button addButton;
		(addButton = new Button(addText)).setOnAction(event -> {
			ArrayList list = new ArrayList();
			Iterator iterator = entries.keySet()
					.iterator();
			while (iterator.hasNext()) {
				ChannelItem item;
				(item = new ChannelItem()).setTitle((String) iterator.next());
				list.add(item);
			}
			NameInputDialog nameInputDialog = new NameInputDialog(
					null, list);
			Optional optional2 = nameInputDialog.showAndWait();
			if (optional2.isPresent()) {
				String oldText = (String) optional2.get();
				String string = oldText.trim();
				Map entryMap;
				entryMap = entries;
				String value = "";
				entryMap.put(string, value);
				RenamingListItem listItem = new RenamingListItem(string, value,
						this);
				items.add(listItem);
				sortItems();
				modified = true;
				listView.getSelectionModel()
						.select(listItem);
				listView.scrollTo(listItem);
			}
		});
		HBox addBox;
		(addBox = new HBox(8.0)).setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(addBox, Priority.ALWAYS);
		searchField = new TextField();
		HBox.setHgrow(searchField, Priority.ALWAYS);
		searchField.setPrefColumnCount(5);
		searchField.textProperty()
				.addListener(
						(ChangeListener) (observable, oldValue,
								newValue) -> applyFilter());
		HBox sortDescBox;
		(sortDescBox = new HBox(8.0)).setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(sortDescBox, Priority.ALWAYS);
		Node sortDescIcon = IconFactory.createIcon("faw_sort_alpha_asc");
		Button sortDescButton;
		(sortDescButton = new Button()).setGraphic(sortDescIcon);
		sortDescButton.setOnAction(event -> {
			sortAscending = false;
			sortItems();
		});
		HBox toolbar;
		(toolbar = new HBox(sortAscButton, sortAscBox, addButton, addBox,
				searchField, sortDescBox, sortDescButton)).setMinWidth(700.0);
		toolbar.setPadding(new Insets(3.0));
		HBox toolbarRef = toolbar;
		listView = new ListView();
		listView.setOnKeyPressed(new KeyHandlerForwarder(renameDialog));
		listView.getSelectionModel()
				.setSelectionMode(SelectionMode.MULTIPLE);
		initList();
		contentBoxRef.getChildren()
				.addAll(toolbarRef, listView);
		dialog.getDialogPane()
				.getButtonTypes()
				.addAll(ButtonType.OK, ButtonType.CANCEL);
		dialog.setResultConverter(buttonType -> {
			if (buttonType == ButtonType.OK) {
				return Boolean.TRUE;
			}
			return null;
		});
		Optional showAndWait;
		if ((showAndWait = dialog.showAndWait()).isPresent() && modified) {
			ProfileModel profileModel2;
			(profileModel2 = ViewRegistry.getProfileManager().getProfile()).setRenameMap(
					entries);
			ViewRegistry.getProfileManager()
					.markChanged();
		}
	}

	private void initList() {
		if (filteredItems == null) {
			ArrayList list = new ArrayList();
			Iterator iterator = entries.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry entry;
				String target = (String) (entry = (Map.Entry) iterator.next()).getValue();
				String source = (String) entry.getKey();
				RenamingListItem listItem = new RenamingListItem(source, target,
						this);
				list.add(listItem);
			}
			items = FXCollections.observableArrayList(list);
			sortItems();
			FilteredList filteredList = filteredItems = new FilteredList(items);
			applyFilter();
			listView.setItems(filteredList);
			return;
		}
	}

	private void sortItems() {
		Collections.sort(items, comparator);
	}

	private void applyFilter() {
		String text;
		String filter = (text = searchField.getText()).toLowerCase();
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
			int size;
			if ((size = renameDialog.listView.getItems()
					.size()) > 0) {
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
		KeyCodeCombination combination;
		ObservableList selectedItems;
		if ((combination = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN))
				.match(event) && (selectedItems = renameDialog.listView.getSelectionModel()
						.getSelectedItems()).size() > 0) {
			ProfileFiles.copyToClipboard((ChannelBaseItem) selectedItems.get(0));
		}
	}
}
