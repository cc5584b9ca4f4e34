/*
 * Edits the input folder of a folder import task, either by typing into a text field or by picking
 * a folder in a directory chooser. refresh copies the task's folder into the field and turns the
 * locked flag into a disabled field and button and a greyed label. apply writes the field back
 * through CommonUtils.emptyToNull. A chosen or typed path reaches the task only through apply, and
 * a refresh before that overwrites it with the task's value.
 */
package de.ks.editM3U.options.panels;

import java.io.File;

import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.aux.aux.aUx.sources.FolderImportTask;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;

public final class FolderInputPane extends VBox implements EditablePane {
    private FolderImportTask task;
    private TextField pathField;
    private Button browseButton;

    private boolean locked = true;

    private Label label;

    public FolderInputPane(FolderImportTask task) {
        this.task = task;
        GridPane gridPane = new GridPane();

        ColumnConstraints column1 = new ColumnConstraints();
        ColumnConstraints column2 = new ColumnConstraints();
        // Only the second column grows, so the path field and the button take the spare width
        // while the label keeps its natural size.
        column2.setFillWidth(true);
        column2.setHgrow(Priority.ALWAYS);

        gridPane.getColumnConstraints().addAll(column1, column2);

        gridPane.setHgap(10);
        gridPane.setVgap(10);
        gridPane.setPadding(new Insets(10, 10, 10, 10));

        label = new Label(Translations.getInstance().getText("inputFolderTxt"));
        gridPane.add(label, 0, 0);

        pathField = new TextField();
        gridPane.add(pathField, 1, 0);
        GridPane.setFillWidth(pathField, true);

        browseButton = new Button(Translations.getInstance().getText("txtBrowse"));
        browseButton.setOnAction(event -> {
            // The chooser opens in the folder last stored in Settings.
            File folder = Settings.getInstance().getInputFolder();
            DirectoryChooser directoryChooser = new DirectoryChooser();
            directoryChooser.setInitialDirectory(folder);
            File selectedFolder = directoryChooser.showDialog(ViewRegistry.getMainWindow());

            // showDialog returns null when the dialog is cancelled, which leaves both the field
            // and Settings unchanged.
            if (selectedFolder != null) {
                String filePath = selectedFolder.getPath();
                pathField.setText(filePath);
                // The parent of the chosen folder is stored, not the folder itself. Choosing
                // /music/rock puts /music/rock in the field and /music in Settings, so the next
                // browse opens one level up.
                Settings.getInstance().setInputFolder(selectedFolder.getParentFile());
            }
        });
        GridPane.setHalignment(browseButton, HPos.RIGHT);
        // Placed in column 1, row 1, right-aligned under the path field.
        gridPane.add(browseButton, 1, 1);

        getChildren().addAll(gridPane);

        refresh();
    }

    @Override
    public final void refresh() {
        String inputFolder = task.getInputFolder();
        pathField.setText(inputFolder);

        pathField.setDisable(locked);
        browseButton.setDisable(locked);
        // While locked, the button is also unmanaged, so the grid no longer sizes or positions it.
        browseButton.setManaged(!locked);
        if (locked) label.getStyleClass().add("disabledLabel");
        else label.getStyleClass().remove("disabledLabel");
    }

    @Override
    public final void apply() {
        String wanted = CommonUtils.emptyToNull(pathField.getText());
        task.setInputFolder(wanted);
    }

    @Override
    public final void unlock(boolean unlock) {
        locked = false;
    }
}
