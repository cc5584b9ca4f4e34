/*
 * A list row for one channel in a group: the title with its icon on the left, and on the right
 * either a button that enables the channel or a label giving its maximum duplicate count. The
 * context menu offers rename (single selection only), the maximum-duplicates dialog and
 * blacklisting of the selected titles into the profile. Each action ends by calling refreshStatus,
 * which keeps the button, the label and the title in line with channelDataItem.
 */
package de.ks.editM3U.playlist;

import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.dialogs.MaxDuplicatesDialog;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.groups.ui.GroupSplitPane;
import de.ks.editM3U.channels.ChannelListView;
import de.ks.editM3U.category.view.CategoryUiItem;
import de.ks.editM3U.category.view.NameInputDialog;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Optional;
import java.util.TreeSet;

import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public final class ChannelItemPane extends ChannelBaseItem {
	/**
	 * Read once for the class and filled with the maximum count through MessageFormat in
	 * updateMaxLabel.
	 */
	private static String maxChannelsTemplate = Translations.getInstance().getText("maxChannelsLabelTemlate");
	
	private Button maxButton;
	private Label maxLabel;
	private ChannelIconPane iconPane;

	public ChannelItemPane(ChannelItem item) {
		super(item);
	}
	
	@Override
	protected final void initNameLabel() {
		// Built from the current title; refreshStatus and openEditor push later titles into it
		// with setText.
		iconPane = new ChannelIconPane(channelDataItem.getTitle());
		setLeft(iconPane);

		Node addIcon = IconFactory.createIcon("oct_diff_added");
		maxButton = new Button();
		maxButton.setGraphic(addIcon);
		maxButton.setAlignment(Pos.CENTER_LEFT);
		// Enables the channel, rebuilds the extra data of the category selected in the enclosing
		// GroupSplitPane, then swaps the button for the label.
		maxButton.setOnAction(event -> {
			channelDataItem.setEnabled(true);
			GroupSplitPane split = CommonUtils.findAncestor(this, GroupSplitPane.class);
			CategoryUiItem selected = split.getSelected();
			selected.initExtra();
			refreshStatus();
		});
		
		// Placeholder text; updateMaxLabel replaces it whenever the channel is enabled.
		maxLabel = new Label("Max. 1");
		maxLabel.setAlignment(Pos.CENTER_LEFT);
		
		// Button and label share one spot, and refreshStatus decides which one shows.
		StackPane maxStack = new StackPane();
		maxStack.getChildren().addAll(maxLabel, maxButton);
		
		HBox enabledBox = new HBox(maxStack);
		enabledBox.setAlignment(Pos.CENTER_LEFT);
		setRight(enabledBox);
		// Needs maxButton and maxLabel, so it must come after both are created.
		refreshStatus();
	}
	
	@Override
	protected final ContextMenu createContextMenu() {
		ContextMenu cm = new ContextMenu();
		
		boolean singleSelection = true;
		ListView listView = getListView();
		ObservableList selectedIndices = listView.getSelectionModel().getSelectedIndices();
		// With two or more rows selected the rename entry is left out, and the menu holds only max
		// duplicates and blacklist.
		if(selectedIndices.size() > 1) singleSelection = false;

		if(singleSelection) {
			MenuItem channelRename = ProfileFiles.createRenameItem();
			channelRename.setOnAction(event -> openEditor());
			cm.getItems().addAll(channelRename);
		}
		
		String text = Translations.getInstance().getText("editChMaxDuplicatesTxt");
		MenuItem maxDuplicates = new MenuItem(text);
		Node cmdTableColumnPlusAfter = IconFactory.createIcon("cmd_table_column_plus_after");
		maxDuplicates.setGraphic(cmdTableColumnPlusAfter);
		// Small offsets to line the icon up inside the menu item.
		cmdTableColumnPlusAfter.setTranslateX(-2);
		cmdTableColumnPlusAfter.setTranslateY(-4);
		
		maxDuplicates.setOnAction(event -> {
			MaxDuplicatesDialog dialog = new MaxDuplicatesDialog((ChannelListView) getListView());
			dialog.show();
			refreshStatus();
		});
		
		MenuItem blacklist = ProfileFiles.createBlacklistItem();
		// Adds the lowercased title of every selected row to the profile's blacklist set, where
		// repeats fold together, so "ARD HD" is stored as "ard hd". The profile is saved once,
		// after the loop.
		blacklist.setOnAction(event -> {
			ListView ownerList = getListView();
			if(ownerList != null) {
				ProfileModel model = ViewRegistry.getProfileManager().getProfile();
				TreeSet<String> blackList = model.getBlackListTitles();
				ObservableList selectedItems = ownerList.getSelectionModel().getSelectedItems();
				for (Object selectedItem : selectedItems) {
					ChannelBaseItem selectedChannelUiItem = (ChannelBaseItem) selectedItem;
					String paneText = selectedChannelUiItem.getChannelDataItem().getTitle().toLowerCase();
					blackList.add(paneText);
				}
				ViewRegistry.getProfileManager().saveProfile();
			}
		});
		
		cm.getItems().addAll(maxDuplicates, blacklist);
		return cm;
	}

	@Override
	protected final void openEditor() {
		ListView listView = getListView();
		// Without an owning list view there is no editor.
		if(listView == null) return;

		ChannelListView parent = CommonUtils.findAncestor(this, ChannelListView.class);
		GroupItem group = parent.getGroup();
		ArrayList children = group.getChildren();
		String oldName = channelDataItem.getTitle();
		// The dialog gets the old name together with the group's children.
		NameInputDialog dialog = new NameInputDialog(oldName, children);
		Optional<String> result = dialog.showAndWait();
		if(result.isPresent()) {
			String newName = result.get();
			// The new title is trimmed and lowercased, so " ARD HD " becomes "ard hd". The icon
			// pane is updated first, which reloads the icon for the new title.
			String newTitle = newName.trim().toLowerCase();
			iconPane.setText(newTitle);
			channelDataItem.setTitle(newTitle);
		}
		
	}

	@Override
	public final void refreshStatus() {
		super.refreshStatus();
		boolean enabled = channelDataItem.isEnabled();
		// Enabled shows the label with its count; disabled shows the button so the user can enable
		// the channel.
		if(enabled) {
			maxButton.toBack();
			maxLabel.toFront();
			updateMaxLabel();
		}else {
			maxButton.toFront();
			maxLabel.toBack();
		}
		
		maxButton.setVisible(!enabled);
		maxLabel.setVisible(enabled);
		// Resetting the title also clears the icon slot and loads it again.
		iconPane.setText(channelDataItem.getTitle());
	}
	
	private void updateMaxLabel() {
		// A count set on the channel overrides the global default. For example, null here with a
		// setting of 3 shows the template filled with 3.
		Integer maxDuplicatesCount = getChannelDataItem().getMaxDuplicatesCount();
		Integer max;
		if(maxDuplicatesCount != null) {
			max = maxDuplicatesCount;
		}else {
			max = ViewRegistry.getSettingsCache().getMaxDuplicates();
		}
		String maxLabelStr = MessageFormat.format(maxChannelsTemplate, max);
		maxLabel.setText(maxLabelStr);
	}

	@Override
	public final String toString() {
		return "RefChanelUiItem [channelDataItem=" + channelDataItem + "]";
	}
}
