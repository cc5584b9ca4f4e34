/*
 * Lets the user choose the M3U file to import, either by typing a path or through a file dialog.
 * The browse button fills the text field and stores the chosen folder in the settings. apply
 * copies the field text to the import task. refresh works the other way: it loads the model's path
 * and greys out or removes the field, button and label according to the disabled flag.
 */
package de.ks.editM3U.options.panels;

import de.ks.editM3U.aux.aux.aUx.sources.FileImportTask;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.settings.FileFilters;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.io.File;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public final class InputFilePane extends VBox implements EditablePane {
    // The model:
    private FileImportTask model;

    // GUI components:
    private TextField inputFileField;
    private Button browseButton;
    private boolean disabled = true;
    private Label inputFileLabel;

    /**
     * Creates the input file pane.
     * @param model the observed data model
     */
    public InputFilePane(FileImportTask model) {
        this.model = model;
        // Setup the option view. The view components are arranged in a GridPane:
        GridPane inputFile = new GridPane();
        ColumnConstraints column0Constraints = new ColumnConstraints();
        ColumnConstraints column1Constraints = new ColumnConstraints();
        column1Constraints.setFillWidth(true);
        // Column 1 grows to take all spare width, so the text field stretches with the pane while
        // the label column keeps its preferred size.
        column1Constraints.setHgrow(Priority.ALWAYS);
        inputFile.getColumnConstraints().addAll(column0Constraints, column1Constraints);
        inputFile.setHgap(10);
        inputFile.setVgap(10);
        inputFile.setPadding(new Insets(10, 10, 10, 10));
        // Add the input file fields:
        String inputFileTxt = Translations.getInstance().getText("inputFileTxt");
        inputFileLabel = new Label(inputFileTxt);
        inputFile.add(inputFileLabel, 0, 0);
        inputFileField = new TextField();
        inputFile.add(inputFileField, 1, 0);
        inputFile.setFillWidth(inputFileField, true);
        // Add a "Browse" button:
        String browseButtonTitle = Translations.getInstance().getText("txtBrowse");
        browseButton = new Button(browseButtonTitle);
        browseButton.setOnAction(event -> {
            File openFolder = Settings.getInstance().getInputFolder();
            FileChooser fc = new FileChooser();
            // The dialog opens in the folder last used for input, which the settings keep between
            // dialogs.
            fc.setInitialDirectory(openFolder);
            ExtensionFilter m3uFilter = FileFilters.getM3uFilter();
            fc.getExtensionFilters().add(m3uFilter);
            File selectedFile = fc.showOpenDialog(ViewRegistry.getMainWindow());
            // A null result means the dialog was cancelled, so the field and the stored folder
            // stay unchanged.
            if(selectedFile != null) {
                String selectedPath = selectedFile.getPath();
                inputFileField.setText(selectedPath);
                // Stores the parent folder, not the file, so the next dialog opens where this file
                // lies.
                Settings.getInstance().setInputFolder(selectedFile.getParentFile());
            }
        });
        inputFile.setHalignment(browseButton, HPos.RIGHT);
        // Row 1 of column 1 with right alignment places the button below the right end of the text
        // field.
        inputFile.add(browseButton, 1, 1);
        super.getChildren().addAll(inputFile);
        refresh();
    }

    @Override
    public final void refresh() {
        String inputFile = model.getInputFile();
        // Overwrites any text the user typed but has not yet applied.
        inputFileField.setText(inputFile);
        // Update enable/disable state:
        inputFileField.setDisable(disabled);
        browseButton.setDisable(disabled);
        // An unmanaged button is left out of the grid's size and layout computation.
        browseButton.setManaged(!disabled);
        if(disabled)
            inputFileLabel.getStyleClass().add("disabledLabel");
        else
            inputFileLabel.getStyleClass().remove("disabledLabel");
    }

    @Override
    public final void apply() {
        String inputFileName = inputFileField.getText();
        inputFileName = CommonUtils.emptyToNull(inputFileName);
        // Stores the field text even while the pane is disabled; in that case the field holds the
        // value refresh loaded from the model.
        model.setInputFile(inputFileName);
    }

    @Override
    public final void unlock(boolean disabled) {
        this.disabled = false;
    }
}
