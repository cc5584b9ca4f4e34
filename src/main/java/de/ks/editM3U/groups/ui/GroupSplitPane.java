/*
 * A two-pane editor with a group list on the left and the channels of the selected group on the
 * right. build must be called before the other methods, since it creates both lists. When the host
 * is a ReferenceDialog, PlaylistView and ChannelItemPane are used; otherwise CategoryListView and
 * ChannelListItem are used. setGroups supplies the group list that addCategory inserts into.
 * addItem and sortItems work on whichever group the channel list currently shows.
 */
package de.ks.editM3U.groups.ui;

import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.category.view.CategoryListView;
import de.ks.editM3U.category.view.CategoryUiItem;
import de.ks.editM3U.category.view.NameInputDialog;
import de.ks.editM3U.channels.ChannelListView;
import de.ks.editM3U.playlist.ChannelItemPane;
import de.ks.editM3U.playlist.PlaylistView;
import de.ks.editM3U.playlist.ReferenceDialog;
import de.ks.editM3U.channel.list.ChannelField;
import de.ks.editM3U.channel.list.ChannelStore;

import java.util.ArrayList;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SplitPane;

public class GroupSplitPane extends SplitPane {
   private CategoryListView categoryList;
   private ChannelListView itemList;
   private ArrayList groups;
   private Marker host;
   private CategoryUiItem selected;

   public GroupSplitPane(Marker host) {
      this.host = host;
   }

   public final Marker getHost() {
      return this.host;
   }

   public final CategoryUiItem getSelected() {
      return this.selected;
   }

   public final void build() {
      if (this.host instanceof ReferenceDialog) {
         this.categoryList = new PlaylistView();
      } else {
         this.categoryList = new CategoryListView();
      }

      this.categoryList.setMinWidth(100D);
      MultipleSelectionModel selection = this.categoryList.getSelectionModel();
      // show the channels of the selected group; the first selection is not treated as a change
      selection.selectedItemProperty().addListener((observable, oldValue, newValue) -> {
         // A cleared selection fires with null; the channel list then keeps showing the last
         // group.
         if (newValue == null) {
            return;
         } else {
            this.selected = (CategoryUiItem)newValue;
            // The flag is false on the first selection (null to A) and true for a switch such as A
            // to B.
            this.itemList.setGroup(((CategoryUiItem)newValue).getGroupData(), oldValue != null);
         }
      });
      this.itemList = new ChannelListView();
      this.itemList.setMinWidth(100D);
      this.getItems().addAll(new Node[]{this.categoryList, this.itemList});
   }

   public final CategoryListView getCategoryList() {
      return this.categoryList;
   }

   public final ChannelListView getItemList() {
      return this.itemList;
   }

   public final ArrayList getGroups() {
      return this.groups;
   }

   public final void setGroups(ArrayList value) {
      this.groups = value;
      // A null list empties the view; otherwise the category list rebuilds its rows through
      // reloadItems.
      if (value == null) {
         this.categoryList.getItems().clear();
      } else {
         this.categoryList.reloadItems();
      }

   }

   public final void addCategory() {
      // Passing the group list makes the dialog reject any title already used by a group; the
      // dialog starts with no text.
      NameInputDialog dialog = new NameInputDialog(null, this.groups);
      Optional result = dialog.showAndWait();
      if (result.isPresent()) {
         String name = (String)result.get();
         String title = name.trim();
         GroupItem group = new GroupItem(title);
         group.setModified(true);
         // The new group is placed at the front of both the model list and the view. Selecting it
         // fires the selection listener, which shows its channels, and scrolling brings it into
         // view.
         this.groups.add(0, group);
         CategoryUiItem uiItem = this.categoryList.wrapItem(group);
         categoryList.getItems().add(0, uiItem);
         MultipleSelectionModel selection = categoryList.getSelectionModel();
         selection.clearSelection();
         selection.select(uiItem);
         categoryList.scrollTo(uiItem);
      }
   }

   public final void addItem() {
      // Uses the group currently shown in the channel list, so a group must have been selected
      // before this is called.
      GroupItem group = itemList.getGroup();
      NameInputDialog dialog = new NameInputDialog(null, group.getChildren());
      Optional result = dialog.showAndWait();
      if (result.isPresent()) {
         String name = (String)result.get();
         String title = name.trim();
         ChannelItem item = new ChannelItem();
         item.setTitle(title);
         item.setEnabled(true);
         // The new channel is enabled and appended at the end of both the group's children and the
         // view.
         group.getChildren().add(item);
         ChannelBaseItem uiItem;
         // The row type follows the same host check that build uses for the category list.
         if (this.host instanceof ReferenceDialog) {
            uiItem = new ChannelItemPane(item);
         } else {
            uiItem = new ChannelListItem(item);
         }

         itemList.getItems().add(uiItem);
         MultipleSelectionModel selection = itemList.getSelectionModel();
         selection.clearSelection();
         selection.select(uiItem);
         itemList.scrollTo(uiItem);
      }
   }

   public final void sortItems() {
      GroupItem group = itemList.getGroup();
      ArrayList children = group.getChildren();
      // sortList returns a list that replaces the group's children. setGroup with false then
      // redraws the channel list from the sorted order.
      children = ChannelStore.sortList(children, ChannelField.NAME);
      group.setChildren(children);
      itemList.setGroup(group, false);
   }
}
