/*
 * Draws one group row in the reference list, with a warning icon on the left, the wrapped group
 * title in the center and an add button on the right. The add button marks the group modified,
 * enables all of its channels and then refreshes the row through initExtra. initExtra sets what is
 * visible from the group's state: the button shows only for an unmodified group, and the warning
 * shows only for a modified group that still holds a disabled channel.
 */
package de.ks.editM3U.playlist;

import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.category.view.CategoryUiItem;

import java.util.ArrayList;
import java.util.Iterator;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

public final class ReferenceCategoryItem extends CategoryUiItem {
   /**
    * Read once when the class loads, so every row shares the same translated tooltip text.
    */
   private static String unpersistTooltip;
   private Button selectAllButton;
   private Label warningLabel;
   private HBox rightBox;

   public ReferenceCategoryItem(GroupItem groupItem) {
      super(groupItem);
   }

   @Override
   protected final void initLayout() {
      this.setMinHeight(30.0D);
      this.warningLabel = new Label();
      Node warningIcon = IconFactory.createIcon("faw_exclamation_circle");
      this.warningLabel.setGraphic(warningIcon);
      this.warningLabel.setAlignment(Pos.CENTER_LEFT);
      HBox leftBox = new HBox(new Node[]{this.warningLabel});
      leftBox.setAlignment(Pos.CENTER_LEFT);
      Tooltip tooltip = new Tooltip(unpersistTooltip);
      this.warningLabel.setTooltip(tooltip);
      this.setLeft(leftBox);
      Label label = super.createLabel();
      label.setWrapText(true);
      // Capping the width at 250 makes long titles wrap onto extra lines instead of widening the
      // row, and the unbounded max height lets the row grow to fit them.
      label.setMaxWidth(250.0D);
      label.setMaxHeight(Double.MAX_VALUE);
      label.setPadding(new Insets(5.0D, 5.0D, 5.0D, 5.0D));
      this.setCenter(label);
      Node addIcon = IconFactory.createIcon("oct_diff_added");
      this.selectAllButton = new Button();
      this.selectAllButton.setGraphic(addIcon);
      this.selectAllButton.setAlignment(Pos.CENTER_LEFT);
      selectAllButton.setOnAction(event -> {
         final GroupItem item = getGroupData();
         item.setModified(true);
         for (ChannelItem child : item.getChildren()) {
            child.setEnabled(true);
         }
         // Recomputes visibility: the group is now modified and every child is enabled, so the add
         // button hides and the warning stays hidden.
         initExtra();
      });
      this.rightBox = new HBox(new Node[]{this.selectAllButton});
      this.rightBox.setAlignment(Pos.CENTER_LEFT);
      this.setRight(this.rightBox);
      this.bindContextMenu();
      this.initExtra();
   }

   @Override
   public final void initExtra() {
      super.initExtra();
      boolean modified = this.isGroupModified();
      this.selectAllButton.setVisible(!modified);
      // Example: an unmodified group keeps the warning hidden whatever its children are, while a
      // modified group with channels [enabled, disabled] shows it.
      boolean showWarning = false;
      if(modified) {
         showWarning = this.hasUnpersistedChildren();
      }

      this.warningLabel.setVisible(showWarning);
   }

   private boolean isGroupModified() {
      return this.getGroupData().isModified();
   }

   private boolean hasUnpersistedChildren() {
      boolean found = false;
      GroupItem group = this.getGroupData();
      ArrayList children = group.getChildren();
      // An empty group counts as having nothing unpersisted, so its warning stays hidden.
      if(children.size() <= 0) {
         return false;
      } else {
         Iterator iterator = children.iterator();

         while(iterator.hasNext()) {
            // Stops at the first disabled channel, because one is enough to show the warning.
            if(!((ChannelItem)iterator.next()).isEnabled()) {
               found = true;
               break;
            }
         }

         return found;
      }
   }

   @Override
   public final String toString() {
      StringBuilder builder = (new StringBuilder("RefCategorieUIItem [groupDataItem=")).append(this.getGroupData()).append("]");
      return builder.toString();
   }

   static {
      unpersistTooltip = Translations.getInstance().getText("ttHasUnpersistChildrenTxt");
   }
}
