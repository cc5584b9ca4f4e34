/*
 * Opens the TVG import through SettingsDialog.loadTvgUrl when the read-only URL field is clicked
 * with the primary mouse button; other buttons do nothing.
 */
package de.ks.editM3U.ui.settings;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

final class TvgUrlClickHandler implements EventHandler {

    private final TextField urlField;
    private SettingsDialog dialog;

    TvgUrlClickHandler(SettingsDialog dialog, TextField urlField) {
        super();
        this.dialog = dialog;
        this.urlField = urlField;
    }

    @Override
    public void handle(Event event) {
        // The cast holds because the handler is registered through setOnMouseClicked.
        MouseEvent me = (MouseEvent) event;
        if (me.getButton().equals(MouseButton.PRIMARY)) {
            dialog.loadTvgUrl(urlField);
        }
    }
}
