/*
 * Holds one checkbox that decides whether the URL check task removes dead links. refresh loads the
 * model's flag and the disabled state into the box, and apply writes the box back to the model. A
 * change the user makes is lost if refresh runs before apply.
 */
package de.ks.editM3U.options.panels;

import de.ks.editM3U.urlcheck.task.CheckUrlsTask;
import de.ks.editM3U.settings.locale.Translations;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

public final class DeadLinksPane extends VBox implements EditablePane {
    // The model:
    private CheckUrlsTask model;

    // GUI components:
    private boolean disabled = true;
    private CheckBox removeDeadLinksCheck;

    /**
     * Creates the dead links pane.
     * @param model the observed data model
     */
    public DeadLinksPane(CheckUrlsTask model) {
        this.model = model;
        // Setup the option view. The view components are arranged in a GridPane:
        GridPane deadLinks = new GridPane();
        ColumnConstraints column0Constraints = new ColumnConstraints();
        ColumnConstraints column1Constraints = new ColumnConstraints();
        deadLinks.getColumnConstraints().addAll(column0Constraints, column1Constraints);
        column0Constraints.setPercentWidth(50);
        column1Constraints.setPercentWidth(50);
        deadLinks.setHgap(10);
        deadLinks.setVgap(10);
        deadLinks.setPadding(new Insets(10, 10, 10, 10));
        // "Remove dead links" checkbox:
        Translations translations = Translations.getInstance();
        String removeDeadLinksText = translations.getText("removeDeadLinksText");
        removeDeadLinksCheck = new CheckBox(removeDeadLinksText);
        // Spans both 50% columns, so the checkbox label can use the full row width.
        deadLinks.add(removeDeadLinksCheck, 0, 0, 2, 1);
        super.getChildren().addAll(deadLinks);
        refresh();
    }

    @Override
    public final void refresh() {
        removeDeadLinksCheck.setSelected(model.isRemoveDeadLinks());
        removeDeadLinksCheck.setDisable(disabled);
    }

    @Override
    public final void apply() {
        // Writes the box state even while it is disabled; after a refresh that state is just the
        // model's own value, so nothing changes.
        model.setRemoveDeadLinks(removeDeadLinksCheck.isSelected());
    }

    @Override
    public final void unlock(boolean disabled) {
        // Only the flag changes here; refresh must run afterwards to enable the checkbox.
        this.disabled = false;
    }
}
