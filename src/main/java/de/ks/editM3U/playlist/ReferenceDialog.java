/*
 * Shows a dialog for editing the list returned by deepCopy of the profile's groups in a split
 * pane, and writes a result back to the profile only when the user confirms with OK. show builds
 * the toolbar, pane and search box, then defers loading the groups to a later FX pass, where each
 * group is marked modified and the merge button's state is set. The merge button enables every
 * channel of every listed group and refreshes all category and channel rows. On OK,
 * saveMergedGroups keeps the modified groups, strips their disabled channels and saves the
 * profile. selectGroupAndChannel relies on the pane that show builds.
 */
package de.ks.editM3U.playlist;

import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.groups.ui.GroupSplitPane;
import de.ks.editM3U.groups.ui.Marker;
import de.ks.editM3U.category.view.CategoryListView;
import de.ks.editM3U.category.view.CategoryUiItem;
import de.ks.editM3U.channels.ChannelListView;
import de.ks.editM3U.search.ui.SearchBox;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public final class ReferenceDialog implements Marker {
   private Dialog dialog;
   private ArrayList groups;
   private GroupSplitPane referenceList;
   private Button mergeButton;
   /**
    * When non-null before show is called, this text is placed in the search box as its initial
    * search.
    */
   private String preselectedGroup;

   @SuppressWarnings("unchecked")
   public final void show() {
      ProfileModel profile = ViewRegistry.getProfileManager().getProfile();
      // Edits happen on this list; the profile's own groups are replaced only in saveMergedGroups,
      // after OK.
      this.groups = (ArrayList)CommonUtils.deepCopy(profile.getGroups());
      this.dialog = new Dialog();
      Window owner = ViewRegistry.getMainWindow();
      this.dialog.initOwner(owner);
      String title = Translations.getInstance().getText("referenseList");
      this.dialog.setTitle(title);
      VBox content = new VBox();
      this.dialog.getDialogPane().setContent(content);
      HBox toolbar = new HBox(5.0D);
      toolbar.setPadding(new Insets(5.0D));
      String mergeText = Translations.getInstance().getText("mergeButtText");
      this.mergeButton = new Button(mergeText);
      Node mergeIcon = IconFactory.createIcon("oct_diff_added");
      this.mergeButton.setGraphic(mergeIcon);
      mergeButton.setOnAction(event -> {
         for (GroupItem g : (ArrayList<GroupItem>) referenceList.getGroups()) {
            g.setModified(true);
            for (ChannelItem c : g.getChildren()) {
               c.setEnabled(true);
            }
         }
         // Every channel is now enabled, so there is nothing left to merge.
         this.mergeButton.setDisable(true);
         // Refreshes each category row and channel row so that their buttons, warnings and status
         // reflect the newly enabled channels.
         for (CategoryUiItem cat : (ObservableList<CategoryUiItem>) this.referenceList.getCategoryList().getItems()) {
            cat.initExtra();
         }
         for (ChannelBaseItem item : (ObservableList<ChannelBaseItem>) this.referenceList.getItemList().getItems()) {
            item.refreshStatus();
         }
      });
      HBox spacer = new HBox();
      HBox.setHgrow(spacer, Priority.ALWAYS);
      String newGroupText = Translations.getInstance().getText("menuNewGroup");
      Button newGroupButton = new Button(newGroupText);
      Node newGroupIcon = IconFactory.createIcon("cmd_folder_plus");
      newGroupButton.setGraphic(newGroupIcon);
      newGroupButton.setOnAction(event -> referenceList.addCategory());
      String newChannelText = Translations.getInstance().getText("newChannelTxt");
      Button newChannelButton = new Button(newChannelText);
      Node newChannelIcon = IconFactory.createIcon("gmd_note_add");
      newChannelButton.setGraphic(newChannelIcon);
      newChannelButton.setOnAction(event -> referenceList.addItem());
      Button sortButton = new Button();
      Node sortIcon = IconFactory.createIcon("faw_sort_alpha_asc");
      sortButton.setGraphic(sortIcon);
      sortButton.setOnAction(event -> referenceList.sortItems());
      toolbar.getChildren().addAll(new Node[]{this.mergeButton, spacer, newGroupButton, newChannelButton, sortButton});
      this.referenceList = new GroupSplitPane(this);
      this.referenceList.setMinWidth(700.0D);
      this.referenceList.build();
      SearchBox searchBox = new SearchBox(this);
      if (this.preselectedGroup != null) {
         searchBox.setSearchText(this.preselectedGroup);
      }

      content.getChildren().addAll(new Node[]{toolbar, this.referenceList, searchBox});
      // Deferred to a later pass on the FX thread, so the groups are loaded after the pane has
      // been added to the content.
      Platform.runLater(() -> {
         this.referenceList.setGroups(this.groups);
         // the merge button stays enabled only while some channel is still disabled
         boolean allEnabled = true;
         Iterator groupIterator = this.referenceList.getGroups().iterator();

         nextGroup:
         while(groupIterator.hasNext()) {
            GroupItem group = (GroupItem)groupIterator.next();
            group.setModified(true);
            Iterator channelIterator = group.getChildren().iterator();

            ChannelItem channel;
            // Scans channels until one is disabled; reaching the end moves on to the next group
            // instead. Example: groups A [enabled, enabled] and B [enabled, disabled] leave
            // allEnabled false, so the merge button is enabled.
            do {
               if (!channelIterator.hasNext()) {
                  continue nextGroup;
               }

               channel = (ChannelItem)channelIterator.next();
            } while(channel.isEnabled());

            allEnabled = false;
         }

         this.mergeButton.setDisable(allEnabled);
      });
      this.dialog.getDialogPane().getButtonTypes().addAll(new ButtonType[]{ButtonType.OK, ButtonType.CANCEL});
      // Only OK maps to TRUE; Cancel or closing the dialog yields null, which makes showAndWait
      // return an empty Optional, so nothing is saved.
      this.dialog.setResultConverter((r) -> {
         ButtonType type = (ButtonType)r;
         return type == ButtonType.OK?Boolean.TRUE:null;
      });
      Button okButton = (Button)this.dialog.getDialogPane().lookupButton(ButtonType.OK);
      // Pressing Enter, for example while typing in the search box, therefore does not confirm the
      // dialog and save.
      okButton.setDefaultButton(false);
      Optional result = this.dialog.showAndWait();
      if(result.isPresent()) {
         this.saveMergedGroups();
      }
   }

   @SuppressWarnings("unchecked")
   private void saveMergedGroups() {
    ArrayList<GroupItem> list = new ArrayList<>();
      // keep only modified groups and drop their disabled channels
      for (GroupItem groupItem : (ArrayList<GroupItem>) this.groups) {
         // Groups not marked modified are left out of the new list and so drop out of the saved
         // profile.
         if (groupItem.isModified()) {
            list.add(groupItem);
            ArrayList children = groupItem.getChildren();
            // Walking backwards keeps the indices of unvisited channels stable during removal.
            // Example: [enabled, disabled, disabled] removes index 2, then 1, leaving the first.
            for(int i = children.size() - 1; i >= 0; --i) {
               if(!((ChannelItem)children.get(i)).isEnabled()) {
                  children.remove(i);
               }
            }
         }
      }

      ProfileModel profile = ViewRegistry.getProfileManager().getProfile();
      // The profile's groups are replaced with the filtered list, even when it is empty, and then
      // persisted.
      profile.setGroups(list);
      ViewRegistry.getProfileManager().saveProfile();
   }

   public final void setPreselectedGroup(String preselectedGroup) {
      this.preselectedGroup = preselectedGroup;
   }

   public final void selectGroupAndChannel(String groupTitle, String channelTitle) {
      CategoryListView categoryList = this.referenceList.getCategoryList();
      // Titles are matched case-insensitively, and both must be non-null. The first matching
      // category is selected and scrolled to; if none matches, the category selection stays as it
      // was.
      String groupKey = groupTitle.toLowerCase();
      Iterator categoryIterator = categoryList.getItems().iterator();

      CategoryUiItem category;
      while(categoryIterator.hasNext()) {
         category = (CategoryUiItem)categoryIterator.next();
         if(groupKey.equals(category.getGroupData().getTitle().toLowerCase())) {
            categoryList.getSelectionModel().clearSelection();
            categoryList.getSelectionModel().select(category);
            categoryList.scrollTo(category);
            break;
         }
      }

      // The channel search runs whether or not a category matched; with no matching channel the
      // method returns and leaves the channel selection untouched.
      ChannelListView itemList = this.referenceList.getItemList();
      String channelKey = channelTitle.toLowerCase();
      Iterator itemIterator = itemList.getItems().iterator();

      ChannelBaseItem item;
      do {
         if(!itemIterator.hasNext()) {
            return;
         }

         item = (ChannelBaseItem)itemIterator.next();
      } while(!channelKey.equals(item.getChannelDataItem().getTitle().toLowerCase()));

      itemList.getSelectionModel().clearSelection();
      itemList.getSelectionModel().select(item);
      itemList.scrollTo(item);
   }

   /**
    * Returns the working list itself, so callers see and can change the same groups that
    * saveMergedGroups reads.
    */
   public final ArrayList<GroupItem> getGroups() {
      return this.groups;
   }
}
