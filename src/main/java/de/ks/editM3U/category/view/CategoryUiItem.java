/*
 * A list row for one group: a wrapping label showing the group title, a double-click that previews
 * the group's channels, and a right-click menu for renaming the group. The constructor stores the
 * group, builds the layout and only then calls the overridable initExtra hook, so subclasses see a
 * finished label and handlers. A rename writes the trimmed name to both the group and the label so
 * the two stay in step. The owning CategoryListView is looked up by walking up the scene graph
 * each time the menu needs it.
 */
package de.ks.editM3U.category.view;

import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;

import java.util.ArrayList;
import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;

public class CategoryUiItem extends BorderPane {
   private GroupItem group;
   private Label label;

   public CategoryUiItem(GroupItem data) {
      super();
      this.group = data;
      this.initLayout();
      this.initExtra();
   }

   /**
    * Empty hook that the constructor runs last; subclasses can add extra content here once the
    * label and handlers exist.
    */
   public void initExtra() {
   }

   protected void initLayout() {
      this.setMinHeight(30D);
      this.createLabel();
      this.label.setWrapText(true);
      this.label.setMaxWidth(150D);
      this.label.setAlignment(Pos.CENTER);
      this.label.setMaxHeight(Double.MAX_VALUE);
      this.setLeft(this.label);
      // a double click previews the channels of this group
      this.setOnMouseClicked(event -> {
         // Single clicks return early so that ordinary selection does not trigger a preview.
         if (event.getClickCount() < 2) {
            return;
         }

         ArrayList children = this.group.getChildren();
         ProfileFiles.previewPlaylist(children);
      });
      this.bindContextMenu();
   }

   protected final Label createLabel() {
      // Sets the field as well as returning it, because initLayout styles this.label right after
      // calling this method.
      this.label = new Label(this.group.getGroupTitle());
      // Only mandatory groups get the translated tooltip; other groups get none.
      if (this.group.isMandatory()) {
         Translations translations = Translations.getInstance();
         String tip = translations.getText("withoutGr_GrTitle");
         Tooltip tooltip = new Tooltip(tip);
         this.label.setTooltip(tooltip);
      }

      return this.label;
   }

   protected final void bindContextMenu() {
      this.setOnContextMenuRequested(event -> {
         CategoryListView owner = this.findOwnerList();
         ObservableList selectedIndices = owner.getSelectionModel().getSelectedIndices();
         // When more than one row is selected, no menu is shown, so a rename only ever applies to
         // a single group.
         if (selectedIndices.size() > 1) {
            return;
         } else {
            ContextMenu menu = new ContextMenu();
            MenuItem renameItem = ProfileFiles.createRenameItem();
            renameItem.setOnAction(actionEvent -> {
               String currentTitle = this.group.getGroupTitle();
               // The group list is fetched when Rename is chosen. Because it includes this group,
               // retyping the current title keeps OK disabled.
               ArrayList existing = this.findOwnerList().getCategoryStore().getGroups();
               NameInputDialog dialog = new NameInputDialog(currentTitle, existing);
               Optional result = dialog.showAndWait();
               if (result.isPresent()) {
                  String name = (String)result.get();
                  String title = name.trim();
                  this.group.setGroupTitle(title);
                  this.label.setText(title);
               }

            });
            menu.getItems().addAll(new MenuItem[]{renameItem});
            menu.show(this, event.getScreenX(), event.getScreenY());
         }
      });
   }

   public final GroupItem getGroupData() {
      return this.group;
   }

   private CategoryListView findOwnerList() {
      return (CategoryListView)CommonUtils.findAncestor(this, CategoryListView.class);
   }

   @Override
   public String toString() {
      StringBuilder builder = (new StringBuilder()).append("CategoryUiItem [groupDataItem=");
      String text = builder.append(this.group).append("]").toString();
      return text;
   }
}
