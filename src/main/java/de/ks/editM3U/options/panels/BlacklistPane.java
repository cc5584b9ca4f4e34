/*
 * Shows one wrapped, read-only label in a centred VBox that describes the blacklist removal
 * option. There is nothing to edit, so apply does nothing, and refresh only switches the label's
 * greyed style on or off from the disabled flag.
 */
package de.ks.editM3U.options.panels;

import de.ks.editM3U.task.RemoveBlacklistTask;
import de.ks.editM3U.settings.locale.Translations;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public final class BlacklistPane extends VBox implements EditablePane {
    // GUI components:
    private boolean disabled = true;
    private Label blacklistLabel;

    /**
     * Creates the blacklist pane.
     * @param model the task model (not used here)
     */
    public BlacklistPane(RemoveBlacklistTask model) {
        super.setAlignment(Pos.CENTER);
        Translations translations = Translations.getInstance();
        String removeBlacklistTxt = translations.getText("removeBlacklistChanels");
        blacklistLabel = new Label(removeBlacklistTxt);
        // Width is capped at 200 pixels and wrapping is on, so a long translated text breaks into
        // several lines instead of widening the pane.
        blacklistLabel.setMaxWidth(200);
        blacklistLabel.setWrapText(true);
        blacklistLabel.setFont(new Font("Arial", 14));
        super.getChildren().add(blacklistLabel);
        refresh();
    }

    @Override
    public final void apply() {/* Nothing modifiable here */}

    @Override
    public final void refresh() {
        if(disabled)
            blacklistLabel.getStyleClass().add("disabledLabel");
        else
            blacklistLabel.getStyleClass().remove("disabledLabel");
    }

    @Override
    public final void unlock(boolean disabled) {
        // Only the flag changes here; the label's style follows on the next refresh call.
        this.disabled = false;
    }
}
