/*
 * Shows the playlist's groups as a JavaFX list inside a GroupSplitPane and keeps the pane's group
 * list in the same order as the view. The constructor sets the drag and drop formats and adds a
 * listener. On each item change, that listener moves the mandatory group to the end and copies the
 * item order into the store. Key presses preview, delete or copy groups. Channel items dropped
 * onto a group cell are taken from their source list and inserted into that group. reloadItems
 * rebuilds the view from the store, and every store access finds the enclosing GroupSplitPane
 * again.
 */
package de.ks.editM3U.category.view;

import de.ks.logcell.DndListCell;
import de.ks.logcell.SelectableListView;
import de.ks.editM3U.channel.list.ChannelList;
import de.ks.editM3U.channels.ChannelListView;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.groups.ui.ChannelListItem;
import de.ks.editM3U.groups.ui.GroupSplitPane;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.playlist.ReferenceCategoryItem;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;

import java.util.ArrayList;
import java.util.Collections;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

public class CategoryListView extends SelectableListView {
	/**
	 * Serves as both drag and drop format, so categories can be reordered within this view.
	 */
	private static final DataFormat CATEGORY_FORMAT = new DataFormat("outputCategorienListDataFormat");
	public CategoryListView() {
		dragFormats.clear();
		dragFormats.add(CATEGORY_FORMAT);
		dropFormats.clear();
		dropFormats.add(CATEGORY_FORMAT);
		// Channels dragged from either channel list format may also be dropped here.
		dropFormats.add(ChannelListView.channelListFormat);
		dropFormats.add(ChannelList.CHANNEL_FORMAT);
		
		getStyleClass().add("cat-view");
		
		getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		
		setOnKeyPressed(new ItemKeyHandler(this));
		
		itemsChangedProperty().addListener((obs, oldv, newv) -> {
			ObservableList<CategoryUiItem> items = getItems();
			// keep the mandatory item at the end of the list
			try {
				CategoryUiItem modified = null;
				// The last mandatory item found before the final index is the one moved, so [A, M,
				// B] becomes [A, B, M].
				for (int i = 0; i < items.size(); i++) {
					CategoryUiItem categoryItem = items.get(i);
					GroupItem categoryData = categoryItem.getGroupData();
					if (categoryData.isMandatory() && i < (items.size() - 1)) {
						modified = categoryItem;
					}
				}
				CategoryUiItem ref = modified;
				if (ref != null) {
					// The move is deferred so the list is not changed while its current change is
					// still being reported; the removal and re-adding then fire this listener
					// again, which then finds nothing to move.
					Platform.runLater(() -> {
						items.remove(ref);
						getItems().add(ref);
						refreshList();// the store takes the order with the mandatory item last
					});
				}
			} catch (Exception e) {
			}
			
			ArrayList<GroupItem> groupItems = new ArrayList<>();
			for (CategoryUiItem item : items) {
				GroupItem groupData = item.getGroupData();
				groupItems.add(groupData);
			}
			// The store's group list is cleared and refilled in view order on every change.
			ArrayList<GroupItem> storedItems = getCategoryStore().getGroups();
			storedItems.clear();
			storedItems.addAll(groupItems);
		});
	}
	
	protected void handleKeyPressed(KeyEvent event) {
		switch (event.getCode()) {
			case ENTER:
				ObservableList<CategoryUiItem> items = getSelectionModel().getSelectedItems();
				int size = items.size();
				// With an empty selection nothing is previewed, but the key is still consumed
				// below.
				if (size <= 0) {
					// discard - enter doesn't make sense
				} else {
					// Channels of all selected groups are joined in selection order into one
					// preview playlist.
					ArrayList<ChannelItem> channelsToPlay = new ArrayList<>();
					for (CategoryUiItem item : items) {
						GroupItem groupData = item.getGroupData();
						channelsToPlay.addAll(groupData.getChildren());
					}
					ProfileFiles.previewPlaylist(channelsToPlay);
				}
				event.consume();
				break;
			case DELETE:
				ObservableList<CategoryUiItem> selectedItems = getSelectionModel().getSelectedItems();
				confirmAndDelete(selectedItems);
				event.consume();
				break;
		}
		
		// Checked after the switch regardless of the case taken, and copies only the first
		// selected group's title.
		KeyCodeCombination ctrlC = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);
		if (ctrlC.match(event)) {// copy title
			ObservableList<CategoryUiItem> selectedItems = getSelectionModel().getSelectedItems();
			if (selectedItems.size() > 0) {
				CategoryUiItem categoryUiItem = selectedItems.get(0);
				String groupTitle = categoryUiItem.getGroupData().getTitle();
				ClipboardContent content = new ClipboardContent();
				content.putString(groupTitle);
				Clipboard.getSystemClipboard().setContent(content);
			}
		}
	}
	
	/**
	 * Asks once for all selected groups and removes the non-mandatory ones from both the view and
	 * the store.
	 */
	private void confirmAndDelete(ObservableList<CategoryUiItem> selectedItems) {
		int selectionCount = selectedItems.size();
		if (selectionCount <= 0) {// no selection - no deletion
		} else {
			Translations translations = Translations.getInstance();
			String deleteGroup = translations.getText("deleteGroup");
			String msg = deleteGroup + "?";
			Alert alert = new Alert(AlertType.WARNING, msg, ButtonType.YES, ButtonType.CANCEL);
			alert.setTitle(deleteGroup);
			alert.setHeaderText(null);
			alert.initOwner(getScene().getWindow());
			alert.showAndWait();
			// Closing the dialog any way other than Yes leaves the result not equal to YES, so
			// nothing is removed.
			boolean delete = alert.getResult() == ButtonType.YES;
			if (!delete) {
				// discard
			} else {
				ObservableList<CategoryUiItem> items = getItems();
				// iterate over a snapshot, the live selection shrinks while items are removed
				for (CategoryUiItem item : new ArrayList<>(selectedItems)) {
					GroupItem data = item.getGroupData();
					if (data.isMandatory()) {// do not remove mandatory items
						continue;
					}
					items.remove(item);
					// remove from store
					ArrayList<GroupItem> storedItems = getCategoryStore().getGroups();
					storedItems.remove(data);
					// A deleted reference category is marked unmodified and all of its channels
					// are disabled.
					if (item instanceof ReferenceCategoryItem) {
						data.setModified(false);
						for (ChannelItem channel:data.getChildren()) {
							channel.setEnabled(false);
						}
					}
				}
			}
		}
	}
	
	@Override
	public final void handleDragDropped(DragEvent event) {
		// Drags that started in a category view are passed to the superclass handler; everything
		// else is treated as a channel drop.
		if (dragSource instanceof CategoryListView) {
			super.handleDragDropped(event);
		} else {
			clearDragSource();
			Dragboard dragboard = event.getDragboard();
			SelectableListView dndSource = null;
			// If the dragboard holds none of the accepted formats, the drop is completed without
			// changing anything.
			for (DataFormat dataFormat : dropFormats) {
				Object content = dragboard.getContent(dataFormat);
				if (content != null) {
					dndSource = dragSource;
					break;
				}
			}
			if (dndSource == null) {
				event.setDropCompleted(true);
				event.consume();
			} else {
				ObservableList<?> items = dndSource.getItems();
				//if there are items dragged in ...
				Object firstItem = items.get(0);
				// Channels are moved only when the source list holds channel items and the drop
				// lands on a cell showing a category.
				if (firstItem instanceof ChannelBaseItem) {
					
					SelectableListView listView = dndSource;
					Object eventSource = event.getSource();
					if (eventSource instanceof DndListCell) {
						DndListCell selectableListCell = (DndListCell) eventSource;
						Object item = selectableListCell.getItem();
						if (item instanceof CategoryUiItem) {
							CategoryUiItem dropTarget = (CategoryUiItem) item;
							boolean dropAbove = selectableListCell.isDropAbove();
							// remove from source
							ObservableList<Integer> selectedIndices = listView.getSelectionModel().getSelectedIndices();
							ObservableList<ChannelBaseItem> itemsToRemove = listView.getItems();
							// keep selected items together and in the same order
							SortedList<Integer> sortedIndices = selectedIndices.sorted();
							ArrayList<ChannelBaseItem> sortedItems = new ArrayList<>();
							for (Integer idx : sortedIndices) {
								sortedItems.add(itemsToRemove.get(idx));
							}
							ArrayList<Integer> selectedIndicesSorted = new ArrayList<>(sortedIndices);
							// Removing by descending index keeps the remaining indices valid; a
							// selection of [2, 5] removes 5 first, then 2.
							Collections.reverse(selectedIndicesSorted);
							ArrayList<ChannelListItem> itemsToMove = new ArrayList<>();
							// A FilteredList does not support removal, so its items are collected
							// and handed to the source view through setMovedItems instead.
							boolean isFilteredList = itemsToRemove instanceof FilteredList;
							for (Integer idx : selectedIndicesSorted) {
								int i = idx.intValue();
								if (isFilteredList) {
									itemsToMove.add((ChannelListItem) itemsToRemove.get(i));
								} else {
									itemsToRemove.remove(i);
								}
							}
							// hand the moved items to the source view and refresh it
							listView.setMovedItems(itemsToMove);
							listView.refreshList();
							
							// find all items of the target group
							ArrayList<ChannelItem> children = dropTarget.getGroupData().getChildren();
							// A drop above the cell inserts at the start of the group's channels,
							// otherwise at the end; with 3 channels, two channels dropped below go
							// to positions 3 and 4, keeping their source order.
							int insertPos = 0;
							if (!dropAbove) {
								insertPos = children.size();
							}
							GroupItem targetGroup = dropTarget.getGroupData();
							for (ChannelBaseItem baseItem : sortedItems) {
								ChannelItem channelItem = baseItem.getChannelDataItem();
								// set group depending on whether the group is mandatory or not
								if (targetGroup.isMandatory()) {
									// Channels in the mandatory group get an empty location; any
									// other group gives them its group title.
									channelItem.setLocation("");
								} else {
									channelItem.setLocation(targetGroup.getGroupTitle());
								}
								children.add(insertPos, channelItem);
								insertPos++;
							}
							// reload the channel list if it shows the target group
							ChannelListView itemList = getCategoryStore().getItemList();
							GroupItem shownGroup = itemList.getGroup();
							// Reloading the displayed group makes the channel list show the
							// inserted channels.
							if (shownGroup.equals(targetGroup)) {
								itemList.setGroup(shownGroup, false);
							}
							// refresh view
							refreshList();
						}
					}
				}
				
				event.setDropCompleted(true);
				event.consume();
			}
		}
	}
	
	/**
	 * Rebuilds the items from the store, putting the mandatory group last whatever its stored
	 * position.
	 */
	public void reloadItems() {
		ArrayList<GroupItem> groups = getCategoryStore().getGroups();
		ArrayList<CategoryUiItem> items = new ArrayList<>();
		CategoryUiItem mandatory = null;
		for (GroupItem gi : groups) {
			CategoryUiItem wrapItem = wrapItem(gi);
			if (gi.isMandatory()) {
				mandatory = wrapItem;
			} else {
				items.add(wrapItem);
			}
		}
		items.add(mandatory);// add last
		setItems(FXCollections.observableArrayList(items));
		// The first item is selected only when the new item list leaves nothing selected.
		int selectedIndex = getSelectionModel().getSelectedIndex();
		if (selectedIndex < 0) {
			getSelectionModel().select(0);
		}
	}
	
	/**
	 * Overriding this lets subclasses show groups with their own item type.
	 */
	public CategoryUiItem wrapItem(GroupItem groupItem) {
		return new CategoryUiItem(groupItem);
	}
	
	/**
	 * The ancestor is searched on every call, so this view must be inside a GroupSplitPane in the
	 * scene graph when store access is needed.
	 */
	protected final GroupSplitPane getCategoryStore() {
		return CommonUtils.findAncestor(this, GroupSplitPane.class);
	}
}
