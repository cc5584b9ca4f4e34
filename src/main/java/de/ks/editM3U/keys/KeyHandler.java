package de.ks.editM3U.keys;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * ENTER on the result list copies the selected name to the name field, as a double click does.
 */
final class KeyHandler implements EventHandler {
  private RenameEditor dialog;

  KeyHandler(RenameEditor dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void handle(Event rawEvent) {
    KeyEvent event = (KeyEvent) rawEvent;
    if (event.getCode() == KeyCode.ENTER) {
      dialog.copySelectedToField();
      event.consume();
    }
  }
}
