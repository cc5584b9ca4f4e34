/*
 * Reruns updateOkState on the RenameEditor for every change of the name field it is registered on,
 * keeping OK and the cyclic warning current.
 */
package de.ks.editM3U.keys;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class RenameTextListener implements ChangeListener {
  private RenameEditor dialog;

  RenameTextListener(RenameEditor renameDialog) {
    this.dialog = renameDialog;
  }

  @Override
  public final void changed(ObservableValue observable, Object oldValue, Object newValue) {
    dialog.updateOkState();
  }
}
