/*
 * A multi-select JavaFX list of channel items that exchanges drag-and-drop content in one custom
 * format and reacts to keys: Enter previews the selected channels, Delete removes them and Ctrl+C
 * copies them. Removal edits the right pane's backing data list rather than this view's items,
 * then refreshes that pane and reselects a nearby entry.
 */
package de.ks.editM3U.channel.list;

import de.ks.logcell.SelectableListView;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.ui.items.ItemListSource;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.ui.main.Side;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.ProfileFiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SelectionModel;
import javafx.scene.input.DataFormat;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

public final class ChannelList extends SelectableListView {
   
	public static final DataFormat CHANNEL_FORMAT = new DataFormat("rightChanelsListDataFormat");
	
	public ChannelList() {
		// The inherited format lists are cleared first so that only this format remains for
		// dragging and dropping.
		dragFormats.clear();
		dragFormats.add(CHANNEL_FORMAT);
		
		dropFormats.clear();
		dropFormats.add(CHANNEL_FORMAT);
		
		
			// Multiple selection matters because every key action works on the whole selection.
			getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			
			setOnKeyPressed(new KeyEventHandler(this));
	}

				/**
				 * Enter and Delete consume the event so it goes no further. The Ctrl+C check runs
				 * after the switch for any key, because C falls to the default branch.
				 */
				final void handleKeyEvent(KeyEvent event) {
					KeyCode code = event.getCode();
					switch (code) {
						case ENTER: {
							ArrayList selected = CommonUtils.toDataList(getSelectionModel().getSelectedItems());
							ProfileFiles.previewPlaylist(selected);
							event.consume();
						}
							break;
						case DELETE: {
							ObservableList items = getSelectionModel().getSelectedItems();
							removeItems(items);
							event.consume();
						}
							break;
					
						default:
							break;
					}
					// Ctrl+C copies the selected channels
					if (new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN).match(event)) {
						ProfileFiles.copyFirstToClipboard(getSelectionModel().getSelectedItems());
					}
				}
	
	/**
	 * Removes the given items from the right pane's channel list and selects
	 * the entry that followed the last selected one.
	 */
	public final void removeItems(ObservableList list) {
		int size = list.size();
		// An empty selection returns early and leaves both the data and the selection unchanged.
		if (size <= 0) {
			return;
		}
		// Items are compared by their channel data, not by view object, so each selected element
		// must be a ChannelBaseItem or the cast throws.
		ArrayList removedData = new ArrayList();
		Iterator iterator = list.iterator();
		for (;;) {
			if (!iterator.hasNext())
				break;
			Object next = iterator.next();
			ChannelBaseItem item = (ChannelBaseItem)next;
			ChannelItem channelData = item.getChannelDataItem();
			removedData.add(channelData);
		}
		ItemListSource rightPane = ViewRegistry.getPane(Side.RIGHT);
		ArrayList rightList = rightPane.getList();
		ChannelBaseItem nextItem = null;
		int nextIndex;
		// The follower is found before removal, while indices are still valid. With selected
		// indices 5, 2 and 3, the last index is 5 and the candidate is 6. If the pane has 6 items,
		// nextItem stays null.
		ObservableList selectedIndices = getSelectionModel().getSelectedIndices();
		if (selectedIndices.size() > 0) {
			ArrayList sortedIndices = new ArrayList(selectedIndices);
			Collections.sort(sortedIndices);
			int lastIndex = (Integer)sortedIndices.get(sortedIndices.size() - 1);
			nextIndex = lastIndex + 1;
			int itemCount = rightPane.getItems().size();
			if (nextIndex < itemCount) {
				nextItem = (ChannelBaseItem)rightPane.getItems().get(nextIndex);
			}
		}
		// The loop walks backwards so that removing an index does not shift elements it has not
		// checked yet. Any entry equal to removed data goes.
		for (int i = rightList.size() - 1; i >= 0; i--) {
			ChannelItem item = (ChannelItem)rightList.get(i);
			if (removedData.contains(item)) {
				rightList.remove(i);
			}
		}
		ItemListSource refreshedPane = ViewRegistry.getPane(Side.RIGHT);
		refreshedPane.refresh();
		selectItem(nextItem);
	}
	
	private void selectItem(ChannelBaseItem item) {
		// With no follower, selection falls to the last item. Otherwise an item whose channel data
		// is equal is looked up, and the last match wins.
		if (!(item != null)) {
			SelectionModel selectionModel = getSelectionModel();
			selectionModel.selectLast();
		} else {
			ObservableList items = getItems();
			// the list may hold new item objects; look the item up by its channel data
			if (!items.contains(item)) {
				ChannelItem channelData =
					item.getChannelDataItem();
				Iterator iterator = items.iterator();
				for (;;) {
					if (!iterator.hasNext())
						break;
					Object element = iterator.next();
					ChannelBaseItem next = (ChannelBaseItem)element;
					ChannelItem dataElement = next.getChannelDataItem();
					boolean matches;
					matches = dataElement.equals(channelData);
					if (matches) {
						item = next;
					}
				}
			}
			SelectionModel selectionModel = getSelectionModel();
			selectionModel.select(item);
		}
	}
}
