/*
 * Lets the user choose which of two lists a clean task uses, with one check box for each list.
 * refresh loads both boxes from the task and disables them while the pane is locked. apply writes
 * them back. The left box maps to the task's out list and the right box to its in list.
 */
package de.ks.editM3U.options.panels;

import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.task.CleanTask;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public final class ListChoicePane extends StackPane implements EditablePane {
    private CleanTask task;

    private boolean locked = true;

    private CheckBox leftCheckBox;
    private CheckBox rightCheckBox;

    public ListChoicePane(CleanTask task) {
        this.task = task;

        GridPane gridPane = new GridPane();

        ColumnConstraints column1 = new ColumnConstraints();
        ColumnConstraints column2 = new ColumnConstraints();

        gridPane.getColumnConstraints().addAll(column1, column2);
        // Each column takes half the width, so the two boxes sit in equal halves whatever the
        // length of their labels.
        column1.setPercentWidth(50);
        column2.setPercentWidth(50);

        gridPane.setHgap(10);
        gridPane.setVgap(10);
        gridPane.setPadding(new Insets(10, 10, 10, 10));

        leftCheckBox = new CheckBox(Translations.getInstance().getText("leftListText"));
        gridPane.add(leftCheckBox, 0, 0);

        rightCheckBox = new CheckBox(Translations.getInstance().getText("rightListText"));
        gridPane.add(rightCheckBox, 1, 0);

        getChildren().addAll(gridPane);

        // These defaults are replaced at once by refresh below, which reads both flags from the
        // task.
        leftCheckBox.setSelected(true);
        rightCheckBox.setSelected(true);

        refresh();
    }

    @Override
    public final void refresh() {
        leftCheckBox.setSelected(task.isUseOutList());
        rightCheckBox.setSelected(task.isUseInList());

        leftCheckBox.setDisable(locked);
        rightCheckBox.setDisable(locked);
    }

    @Override
    public final void apply() {
        task.setUseOutList(leftCheckBox.isSelected());
        task.setUseInList(rightCheckBox.isSelected());
    }

    @Override
    public final void unlock(boolean unlock) {
        locked = false;
    }
}
