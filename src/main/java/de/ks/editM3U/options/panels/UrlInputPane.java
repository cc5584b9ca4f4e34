/*
 * Edits the source URL of a URL import task through a labelled text field. refresh copies the
 * task's URL into the field and turns the locked flag into a disabled field and a greyed label.
 * apply writes the field back after CommonUtils.emptyToNull. Text that is typed but not applied is
 * lost on the next refresh. unlock takes effect only once refresh runs again.
 */
package de.ks.editM3U.options.panels;

import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.aux.aux.aUx.sources.UrlImportTask;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class UrlInputPane extends VBox implements EditablePane {
    private UrlImportTask task;

    private TextField urlField;
    private boolean locked = true;

    private Label label;

    public UrlInputPane(UrlImportTask task) {
        this.task = task;
        GridPane gridPane = new GridPane();

        ColumnConstraints column1 = new ColumnConstraints();
        ColumnConstraints column2 = new ColumnConstraints();
        // Only the second column grows, so the URL field takes all the spare width beside the
        // label, which keeps its natural size.
        column2.setFillWidth(true);
        column2.setHgrow(Priority.ALWAYS);

        gridPane.getColumnConstraints().addAll(column1, column2);

        gridPane.setHgap(10);
        gridPane.setVgap(10);
        gridPane.setPadding(new Insets(10, 10, 10, 10));

        label = new Label(Translations.getInstance().getText("inputUrlTxt"));
        gridPane.add(label, 0, 0);

        urlField = new TextField();
        gridPane.add(urlField, 1, 0);
        GridPane.setFillWidth(urlField, true);

        getChildren().addAll(gridPane);

        // Called at the end of construction, after the label and the field exist, so the pane
        // opens showing the task's current URL in the locked state.
        refresh();
    }

    @Override
    public final void refresh() {
        String inputUrl = task.getInputUrl();
        urlField.setText(inputUrl);

        urlField.setDisable(locked);
        if (locked) label.getStyleClass().add("disabledLabel");
        else label.getStyleClass().remove("disabledLabel");
    }

    @Override
    public final void apply() {
        String wanted = CommonUtils.emptyToNull(urlField.getText());
        task.setInputUrl(wanted);
    }

    @Override
    public final void unlock(boolean unlock) {
        locked = false;
    }
}
