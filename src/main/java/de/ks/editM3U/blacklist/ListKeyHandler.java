/*
 * Handles key events for a blacklist list view. Delete removes the selected entries from the view
 * and from the dialog's channels, then sets the dialog's overwrite flag. Ctrl+C puts the first
 * selected entry on the system clipboard. Every event is cast to KeyEvent, so the handler must be
 * registered only for key events.
 */
package de.ks.editM3U.blacklist;

import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ListView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyCombination.Modifier;
import javafx.scene.input.KeyEvent;

final class ListKeyHandler implements EventHandler {
    private BlacklistDialog controller;
    private final ListView listView;

    ListKeyHandler(BlacklistDialog d, ListView v) {
        this.controller = d;
        this.listView = v;
    }

    @Override
    public final void handle(Event event) {
        KeyEvent keyEvent = (KeyEvent) event;
        switch (keyEvent.getCode()) {
            // DELETE removes the selected entries from the list and the dialog's channels
            case DELETE: {
                ObservableList items = this.listView.getItems();
                ObservableList remove = this.listView.getSelectionModel().getSelectedItems();
                // Each selected entry is cast to String, so the list must hold only strings.
                for (Object next : remove) {
                    this.controller.channels.remove((String) next);
                }
                items.removeAll(remove);
                this.controller.setOverwrite(true);
                // Consuming stops the Delete press from reaching handlers further along the event
                // chain.
                keyEvent.consume();
                break;
            }
            default:
                break;
        }
        // Ctrl+C copies the first selected entry to the system clipboard
        ObservableList selectedItems;
        // This check runs after the switch for every key. With nothing selected, Ctrl+C does
        // nothing.
        if (new KeyCodeCombination(KeyCode.C, new Modifier[]{KeyCombination.CONTROL_DOWN}).match(keyEvent) && (selectedItems = this.listView.getSelectionModel().getSelectedItems()).size() > 0) {
            String obj = (String) selectedItems.get(0);
            ClipboardContent content = new ClipboardContent();
            content.putString(obj);
            Clipboard.getSystemClipboard().setContent(content);
        }
    }
}
