/*
 * Re-checks the typed name on every text change and disables the given OK button whenever the
 * dialog's isNameAvailable reports a clash, so OK is enabled only while the name is unused.
 */
package de.ks.editM3U.category.view;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Button;

final class NameFieldListener implements ChangeListener {
   private NameInputDialog dialog;
   private final Button okButton;

   NameFieldListener(NameInputDialog dialog, Button okButton) {
      super();
      this.dialog = dialog;
      this.okButton = okButton;
   }

   @Override
   public final void changed(ObservableValue observable, Object oldValue, Object newValue) {
      String text = (String)newValue;
      boolean available = this.dialog.isNameAvailable(text);
      this.okButton.setDisable(!available);
   }
}
