/*
 * Shows a fixed, translated description and nothing else; the task passed to the constructor is
 * never read, so apply has nothing to store. The only state is the locked flag, which becomes
 * visible when refresh adds or removes the disabledLabel style class. unlock changes the flag but
 * does not restyle, so the label stays grey until refresh runs again.
 */
package de.ks.editM3U.options.panels;

import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.aux.aux.aUx.channels.FillOutputListTask;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public final class FillOutputListPane extends VBox implements EditablePane {
    private boolean locked = true;
    private Label descriptionLabel;

    public FillOutputListPane(FillOutputListTask task) {
        setAlignment(Pos.CENTER);

        descriptionLabel = new Label(Translations.getInstance().getText("descriptFillOutputListTxt"));
        descriptionLabel.setMaxWidth(200);
        descriptionLabel.setWrapText(true);
        Font font = new Font("Arial", 14);
        descriptionLabel.setFont(font);

        getChildren().add(descriptionLabel);

        // Runs once during construction, so a new pane starts with its label greyed.
        refresh();
    }

    @Override
    public final void apply() {}

    @Override
    public final void refresh() {
        if (locked) descriptionLabel.getStyleClass().add("disabledLabel");
        else descriptionLabel.getStyleClass().remove("disabledLabel");
    }

    @Override
    public final void unlock(boolean unlock) {
        locked = false;
    }
}
