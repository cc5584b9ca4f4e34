/*
 * Lets the user choose whether the channel view uses the left list, the right list or both, with
 * two checkboxes side by side. refresh copies the model's out-list and in-list flags into the left
 * and right boxes and sets whether they are disabled. apply writes the boxes back, so the user's
 * edits reach the model only when apply is called.
 */
package de.ks.editM3U.options.panels;

import de.ks.editM3U.task.ShowChannelsTask;
import de.ks.editM3U.settings.locale.Translations;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public final class ChannelListPane extends StackPane implements EditablePane {
    // Model data:
    private ShowChannelsTask model;

    // GUI components:
    private boolean disabled = true;
    private CheckBox leftCheck;
    private CheckBox rightCheck;

    /**
     * Creates the channel list pane.
     * @param model the observed data model
     */
    public ChannelListPane(ShowChannelsTask model) {
        this.model = model;
        // Setup the option view. The view components are arranged in a GridPane:
        GridPane channelNumbers = new GridPane();
        ColumnConstraints column0Constraints = new ColumnConstraints();
        ColumnConstraints column1Constraints = new ColumnConstraints();
        channelNumbers.getColumnConstraints().addAll(column0Constraints, column1Constraints);
        // Two equal 50% columns give both checkboxes the same width, whatever the length of their
        // labels.
        column0Constraints.setPercentWidth(50);
        column1Constraints.setPercentWidth(50);
        channelNumbers.setHgap(10);
        channelNumbers.setVgap(10);
        channelNumbers.setPadding(new Insets(10, 10, 10, 10));
        // "Use Left List" checkbox:
        String leftListText = Translations.getInstance().getText("leftListText");
        leftCheck = new CheckBox(leftListText);
        channelNumbers.add(leftCheck, 0, 0);
        // "Use Right List" checkbox:
        String rightListText = Translations.getInstance().getText("rightListText");
        rightCheck = new CheckBox(rightListText);
        channelNumbers.add(rightCheck, 1, 0);
        super.getChildren().addAll(channelNumbers);
        refresh();
    }

    @Override
    public final void refresh() {
        // The left box mirrors the model's out-list flag and the right box its in-list flag; apply
        // keeps the same pairing when writing back.
        boolean outList = model.isUseOutList();
        leftCheck.setSelected(outList);
        boolean inList = model.isUseInList();
        rightCheck.setSelected(inList);
        leftCheck.setDisable(disabled);
        rightCheck.setDisable(disabled);
    }

    @Override
    public final void apply() {
        model.setUseOutList(leftCheck.isSelected());
        model.setUseInList(rightCheck.isSelected());
    }

    @Override
    public final void unlock(boolean disabled) {
        // Only the flag changes here; the checkboxes become usable on the next refresh.
        this.disabled = false;
    }
}
