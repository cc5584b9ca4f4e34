/*
 * Shows the channels of one group as list rows and writes edits back into that group. setGroup
 * wraps each channel in a row object, choosing ChannelItemPane when the enclosing GroupSplitPane's
 * host is a ReferenceDialog and ChannelListItem otherwise. syncToGroup rebuilds the group's
 * children from the current rows, and it runs after every reported item change and after
 * deletions. ENTER previews the selection, DELETE removes it and Ctrl+C copies it.
 */
package de.ks.editM3U.channels;

import de.ks.logcell.SelectableListView;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.groups.ui.ChannelListItem;
import de.ks.editM3U.groups.ui.GroupSplitPane;
import de.ks.editM3U.groups.ui.Marker;
import de.ks.editM3U.playlist.ChannelItemPane;
import de.ks.editM3U.playlist.ReferenceDialog;
import de.ks.editM3U.channel.list.ChannelList;

import java.util.ArrayList;
import java.util.Collections;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.DataFormat;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

public class ChannelListView extends SelectableListView {
	
	/**
	 * Used as the drag format, and accepted alongside ChannelList.CHANNEL_FORMAT for drops.
	 */
	public final static DataFormat channelListFormat = new DataFormat("outputGroupChanelListDataFormat");
	private GroupItem group = null;
	
	public final GroupItem getGroup() {
		return group;
	}
	
	/**
	 * With recycle true, the rows are first written back into the previous group, so pending edits
	 * are kept before the new group replaces them.
	 */
	public final void setGroup(GroupItem value, boolean recycle) {
		if (recycle)
			syncToGroup();
		group = value;
		Marker host = CommonUtils.findAncestor(this, GroupSplitPane.class).getHost();
		boolean isReferenceDialog = host instanceof ReferenceDialog;
		ArrayList<Object> channelsObjects = new ArrayList<>();
		for (ChannelItem channel : group.getChildren()) {
			ChannelBaseItem channelItem = isReferenceDialog ? new ChannelItemPane(channel) : new ChannelListItem(channel);
			channelsObjects.add(channelItem);
		}
		this.setItems(FXCollections.observableArrayList(channelsObjects));
		//Select first entry
		if (getSelectionModel().getSelectedIndex() < 0) {
			// This runs only when nothing is selected after the items are replaced.
			this.getSelectionModel().select(0);
			this.scrollTo(0);
		}
	}
	
	/**
	 * Row order becomes the children order, and each channel's location is set to this group's
	 * title, so channels dropped in from elsewhere take on this group.
	 */
	final void syncToGroup() {
		// synch channelListView to Group Channels
		if (group == null)
			return;
		ArrayList<ChannelItem> channels = new ArrayList<>();
		for (Object entry : getItems()) {
			ChannelBaseItem item = (ChannelBaseItem) entry;
			ChannelItem channel = item.getChannelDataItem();
			channel.setLocation(group.getGroupTitle());
			channels.add(channel);
		}
		group.setChildren(channels);
	}
	
	// ENTER opens the selected channels, DELETE removes them from the group, CTRL+C copies them
	final void keyPressed(KeyEvent event) {
		switch (event.getCode()) {
			case ENTER:
				ProfileFiles.previewPlaylist(CommonUtils.toDataList(getSelectionModel().getSelectedItems()));
				event.consume();
				break;
			case DELETE: {
				ObservableList<?> selectedItems = getSelectionModel().getSelectedItems();
				if (selectedItems.size() <= 0) {
					event.consume();
					break;
				}
				ArrayList<ChannelBaseItem> removed = new ArrayList<>();
				for (Object selected : selectedItems) {
					ChannelBaseItem item = (ChannelBaseItem) selected;
					removed.add(item);
					// In the reference dialog, deleted rows also have their channel disabled.
					if (item instanceof ChannelItemPane)
						item.getChannelDataItem().setEnabled(false);
				}
				// remember the entry following the last selected one to select it afterwards
				ChannelBaseItem nextItem = null;
				// For example, selected indices 4, 1, 2 sort to 1, 2, 4, giving nextIndex 5. With
				// 6 rows, row 5 is selected afterwards. With 5 rows, the last remaining row is
				// selected.
				ArrayList<Integer> indices = new ArrayList<>(getSelectionModel().getSelectedIndices());
				Collections.sort(indices);
				int nextIndex = indices.get(indices.size() - 1) + 1;
				ObservableList<?> items = getItems();
				if (nextIndex < items.size())
					nextItem = (ChannelBaseItem) items.get(nextIndex);
				ObservableList<?> allItems = getItems();
				// Removing from the back keeps the indices of rows not yet visited unchanged.
				for (int i = allItems.size() - 1; i >= 0; i--) {
					if (removed.contains(allItems.get(i)))
						allItems.remove(i);
				}
				syncToGroup();
				getSelectionModel().clearSelection();
				if (nextItem != null)
					getSelectionModel().select(nextItem);
				else
					getSelectionModel().selectLast();
				// The category list is redrawn so it reflects the shortened group.
				CommonUtils.findAncestor(this, GroupSplitPane.class).getCategoryList().refresh();
				event.consume();
				break;
			}
			default:
				break;
		}
		// This is checked after the switch for every key event, whichever case ran.
		if (new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN).match(event))
			ProfileFiles.copyFirstToClipboard(getSelectionModel().getSelectedItems());
	}
	
	public ChannelListView() {
		super();
		// The inherited formats are replaced so that only channel rows can be dragged or dropped
		// here.
		this.dragFormats.clear();
		this.dragFormats.add(channelListFormat);
		this.dropFormats.clear();
		this.dropFormats.add(channelListFormat);
		this.dropFormats.add(ChannelList.CHANNEL_FORMAT);
		getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		this.setOnKeyPressed(new KeyPressHandler(this));
		this.itemsChangedProperty().addListener((var observable, var oldValue, var newValue) -> syncToGroup());
	}
	
}
