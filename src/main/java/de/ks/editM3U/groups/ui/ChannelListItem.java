/*
 * Concrete list row showing a channel's title on the left and a status icon on the right. A
 * double-click previews just this channel, and the context menu offers rename, title and URL
 * blacklisting, a reference lookup and copying the title. The rename and blacklist actions work on
 * every item selected in the enclosing list, not only the clicked one, and write to the profile
 * held by ViewRegistry, the blacklist actions saving it once after the update.
 */
package de.ks.editM3U.groups.ui;

import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.ChannelStatus;
import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.items.ChannelLabelPane;
import de.ks.editM3U.playlist.ReferenceDialog;
import de.ks.editM3U.keys.RenameEditor;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

public final class ChannelListItem extends
    ChannelBaseItem {

  /**
   * These fields have no initializers because the super constructor fills them through
   * initNameLabel and refreshStatus before this class's field initializers would run; an explicit
   * "= null" here would erase the label set during construction.
   */
  private Node statusIcon;
  private ChannelLabelPane nameLabel;

  public ChannelListItem(ChannelItem channelDataItem) {
    super(channelDataItem);
  }

  @Override
  protected final void initUi() {
    super.initUi();

    EventHandler<MouseEvent> handler = event -> {
      int count = event.getClickCount();
      if (count < 2) {
          return;
      }

        // The preview takes a list, so this single channel is wrapped in a one-element list.
        ArrayList channels = new ArrayList();
        channels.add(channelDataItem);
        ProfileFiles.previewPlaylist(channels);
    };
    setOnMouseClicked(handler);
  }

  @Override
  protected final ContextMenu createContextMenu() {

    ContextMenu contextMenu = new ContextMenu();
    MenuItem renameItem = ProfileFiles.createRenameItem();
    renameItem.setOnAction(event -> openEditor());

    String string = Translations.getInstance().getText("menuItemAddUrlToBlaclisTxt");
    MenuItem blackListUrlItem = new MenuItem(string);

    // Adds the URI of each selected row, not just this one, to the profile's URL blacklist; the
    // TreeSet drops duplicates, and nothing happens when the row is outside a SelectableListView.
    EventHandler<ActionEvent> handler = event -> {
                                 ListView selectableListView = getListView();
                                 if (selectableListView == null) {
                                     return;
                                 }
                                 ProfileModel profile = ViewRegistry.getProfileManager().getProfile();
                                 TreeSet blackListUrls = profile.getBlackListUrls();

                                 ObservableList selectedItems = selectableListView.getSelectionModel().getSelectedItems();
                                 for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {
                                     ChannelBaseItem item = (ChannelBaseItem) iterator.next();
                                     ChannelItem dataItem = item.getChannelDataItem();
                                     String url = dataItem.getUri().toString();
                                     blackListUrls.add(url);
                                 }
                                 // Saved once after the loop, so a multi-selection writes the
                                 // profile a single time.
                                 ViewRegistry.getProfileManager().saveProfile();
                             };
    blackListUrlItem.setOnAction(handler);

    MenuItem blackList = ProfileFiles.createBlacklistItem();
    blackList.setOnAction(event -> {
                              ListView listView = getListView();
                              if (listView == null) {
                                  return;
                              }
                              ProfileModel profile = ViewRegistry.getProfileManager().getProfile();
                              TreeSet blackListTitles = profile.getBlackListTitles();

                              ObservableList selectedItems = listView.getSelectionModel().getSelectedItems();
                              for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {
                                  ChannelBaseItem item = (ChannelBaseItem) iterator.next();
                                  String title = item.getChannelDataItem().getTitle();
                                  // Titles are lowercased before storage, so "News HD" and "news
                                  // hd" become one blacklist entry.
                                  blackListTitles.add(title.toLowerCase());
                              }
                              ViewRegistry.getProfileManager().saveProfile();
                          }
    );

    String findInRefText = Translations.getInstance().getText("menuItemFindInRefTxt");
    MenuItem findInRefItem = new MenuItem(findInRefText);
    findInRefItem.setOnAction(event -> {
                                 ReferenceDialog referenceDialog = new ReferenceDialog();
                                  // The current label text, which refreshStatus keeps in step with
                                  // the data item's title, preselects the group in the reference
                                  // dialog.
                                  referenceDialog.setPreselectedGroup(nameLabel.getText());
                                 referenceDialog.show();
                             }
    );

    MenuItem copyToClipboardItem = ProfileFiles.createCopyTitleItem();

    copyToClipboardItem.setOnAction(event -> ProfileFiles.copyToClipboard(this));
    // Menu order differs from creation order: the title blacklist entry is placed before the URL
    // one.
    contextMenu.getItems()
               .addAll(renameItem, blackList, blackListUrlItem, findInRefItem,
                       copyToClipboardItem);

    return contextMenu;
  }

  @Override
  protected final void openEditor() {
    // The rename editor works on the whole selection of that list, not only on this row.
    ListView listView = getListView();
    if (listView == null) {
        return;
    }
    RenameEditor dialog = new RenameEditor(listView);
    dialog.showDialog();
  }

  @Override
  protected final void initNameLabel() {
    // Runs from the super constructor before refreshStatus, which relies on nameLabel already
    // existing.
    String title = channelDataItem.getTitle();
      nameLabel = new ChannelLabelPane(title);
    setLeft(nameLabel);
  }

  @Override
  public final void refreshStatus() {
    ChannelStatus status = channelDataItem.getStatus();
    // Status OK gives a green connected icon and DEAD a red one; any other status clears the icon,
    // and setRight replaces whatever icon an earlier call installed.
    switch (status) {
      case OK:
        String iconCodeOk = "gmd_cast_connected";
        Color color = Color.web("25B755");
        statusIcon = IconFactory.createStyledIcon(iconCodeOk, color, null);
        break;
      case DEAD:
        String iconCodeDead = "gmd_cast";
        Color errorColor = Color.RED;
        statusIcon = IconFactory.createStyledIcon(iconCodeDead, errorColor, null);
        break;
      default:
          statusIcon = null;
    }
    setRight(statusIcon);

    // Re-reads the title so a rename applied to the data item shows up after refreshStatus.
    nameLabel.setText(channelDataItem.getTitle());
  }

  @Override
  public final String toString() {
    return 
        "ChanelListUIItem [channelDataItem=" + channelDataItem + "]";
  }

}
