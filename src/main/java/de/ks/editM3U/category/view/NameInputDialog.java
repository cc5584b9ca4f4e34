/*
 * Text-input dialog for a new or changed title that refuses names already in use. OK starts
 * disabled and is re-enabled only by NameFieldListener after an edit, so the untouched default
 * text cannot be accepted. The list of existing items is held by reference and read again at every
 * keystroke.
 */
package de.ks.editM3U.category.view;

import de.ks.editM3U.model.Titled;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.util.ArrayList;
import java.util.Iterator;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;

public final class NameInputDialog extends TextInputDialog {
   private ArrayList existing;

   public NameInputDialog(String defaultText, ArrayList existing) {
      super(defaultText);
      this.existing = existing;
      initOwner(ViewRegistry.getMainWindow());
      String text = Translations.getInstance().getText("titleTxt");
      setTitle(text);
      setHeaderText(null);
      setContentText(text);
      Button okButton = (Button)getDialogPane().lookupButton(ButtonType.OK);
      okButton.setDisable(true);
      TextField editor = getEditor();
      editor.textProperty().addListener(new NameFieldListener(this, okButton));
   }

   // case-insensitive check against the titles already in use
   protected final boolean isNameAvailable(String title) {
      // Only the typed text is trimmed; stored titles are only lower-cased. For example, typed "
      // News " becomes "news" and matches a stored "NEWS", but not a stored "News ".
      String wanted = title.trim().toLowerCase();
      Iterator iterator = this.existing.iterator();

      while(iterator.hasNext()) {
         Titled item = (Titled)iterator.next();
         String itemTitle = item.getTitle().toLowerCase();
         if (itemTitle.equals(wanted)) {
            return false;
         }
      }

      return true;
   }
}
