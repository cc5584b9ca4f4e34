/*
 * Edits the free text of a text import task in a single text area. refresh fills the area from the
 * task, and apply stores the text back after passing it through CommonUtils.emptyToNull. No locked
 * flag is kept, so the area is always editable and unlock does nothing.
 */
package de.ks.editM3U.options.panels;

import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.aux.aux.aUx.sources.TextImportTask;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.control.TextArea;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class TextAreaPane extends VBox implements EditablePane {
    private TextImportTask task;

    private TextArea textArea;

    public TextAreaPane(TextImportTask task) {
        this.task = task;
        GridPane gridPane = new GridPane();

        ColumnConstraints column1 = new ColumnConstraints();
        ColumnConstraints column2 = new ColumnConstraints();
        column2.setFillWidth(true);
        column2.setHgrow(Priority.ALWAYS);

        gridPane.getColumnConstraints().addAll(column1, column2);

        gridPane.setHgap(10);
        gridPane.setVgap(10);
        gridPane.setPadding(new Insets(10, 10, 10, 10));

        textArea = new TextArea();
        // The area sits in column 1 and column 0 stays empty. Column 1's Hgrow lets the area take
        // the full width.
        gridPane.add(textArea, 1, 0);
        GridPane.setFillWidth(textArea, true);

        getChildren().addAll(gridPane);

        // Focus is requested later on the FX thread, because at construction time the area is not
        // yet part of a shown scene.
        Platform.runLater(() -> textArea.requestFocus());

        refresh();
    }

    @Override
    public final void refresh() {
        String inputTxt = task.getInputTxt();
        textArea.setText(inputTxt);
    }

    @Override
    public final void apply() {
        String wanted = CommonUtils.emptyToNull(textArea.getText());
        task.setInputTxt(wanted);
    }

    @Override
    public final void unlock(boolean unlock) {
    }
}
