/*
 * Edits the export settings: output file, tvg URL, which of the two lists to export, and which
 * groups to include. The constructor builds a two-column grid and fills a multi-select list with
 * the titles of the current profile's non-mandatory groups, preselecting those the model already
 * exports. refresh loads the model into the controls and greys out or removes them according to
 * the disabled flag. apply writes the controls back, and a null group list stands for all groups.
 * unlock and lockLists only set flags, so refresh must follow them before the view changes.
 */
package de.ks.editM3U.options.panels;

import de.ks.editM3U.task.ExportTask;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.settings.FileFilters;
import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.io.File;
import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public final class OutputSettingsPane extends VBox implements EditablePane {
    // Model data
    private ExportTask model;

    // GUI components:
    private TextField outputFileField;
    private Button browseButton;
    private boolean disabled = true;
    private Label outputFileLabel;
    private CheckBox leftListCheck;
    private CheckBox rightListCheck;
    /**
     * Set by lockLists and never cleared in this class; once set, refresh keeps both list
     * checkboxes disabled even when the pane is unlocked.
     */
    private boolean listsLocked = false; // When set, the list checkboxes stay disabled.
    private CheckBox allGroupsCheck;
    private Separator separator;
    /**
     * Holds group titles; the titles selected in it are what apply stores as the groups to export.
     */
    private ListView groupList;
    private TextField urlTvgField;
    private Label urlTvgLabel;

    /**
     * Creates the output settings pane.
     * @param model the data model containing the current settings
     */
    public OutputSettingsPane(ExportTask model) {
        this.model = model;
        // Setup the option view. The view components are arranged in a GridPane:
        GridPane outputSettings = new GridPane();
        ColumnConstraints column0Constraints = new ColumnConstraints();
        ColumnConstraints column1Constraints = new ColumnConstraints();
        column1Constraints.setFillWidth(true);
        column1Constraints.setHgrow(Priority.ALWAYS);
        outputSettings.getColumnConstraints().addAll(column0Constraints, column1Constraints);
        outputSettings.setHgap(10);
        outputSettings.setVgap(10);
        outputSettings.setPadding(new Insets(10, 10, 10, 10));
        // Add the output file fields:
        String outputFileTxt = Translations.getInstance().getText("outputFileTxt");
        outputFileLabel = new Label(outputFileTxt);
        outputSettings.add(outputFileLabel, 0, 0);
        outputFileField = new TextField();
        outputFileField.setMaxWidth(160);
        outputSettings.add(outputFileField, 1, 0);
        outputSettings.setFillWidth(outputFileField, true);
        // Add a "Browse" button:
        String browseButtonTitle = Translations.getInstance().getText("txtBrowse");
        browseButton = new Button(browseButtonTitle);
        browseButton.setOnAction(event -> {
            File openFolder = Settings.getInstance().getOutputFolder();
            FileChooser fc = new FileChooser();
            fc.setInitialDirectory(openFolder);
            ExtensionFilter m3uFilter = FileFilters.getM3uFilter();
            fc.getExtensionFilters().add(m3uFilter);
            // A save dialog, so the user can name a file that does not exist yet.
            File selectedFile = fc.showSaveDialog(ViewRegistry.getMainWindow());
            if(selectedFile != null) {
                String selectedPath = selectedFile.getPath();
                outputFileField.setText(selectedPath);
                // Stores the chosen file's parent folder so the next dialog starts there.
                Settings.getInstance().setOutputFolder(selectedFile.getParentFile());
            }
        });
        outputSettings.setHalignment(browseButton, HPos.RIGHT);
        outputSettings.add(browseButton, 1, 1);
        // Add a text field for the url-tvg:
        String urlTvgTxt = Translations.getInstance().getText("urlTvgTxt");
        urlTvgLabel = new Label(urlTvgTxt);
        outputSettings.add(urlTvgLabel, 0, 2);
        urlTvgField = new TextField();
        urlTvgField.setMaxWidth(160);
        outputSettings.add(urlTvgField, 1, 2);
        outputSettings.setFillWidth(urlTvgField, true);
        // "Use Left List" checkbox:
        String leftListText = Translations.getInstance().getText("leftListText");
        leftListCheck = new CheckBox(leftListText);
        outputSettings.add(leftListCheck, 0, 3);
        // "Use Right List" checkbox:
        String rightListText = Translations.getInstance().getText("rightListText");
        rightListCheck = new CheckBox(rightListText);
        outputSettings.add(rightListCheck, 1, 3);

        // Rows 0 to 3 hold the file field, the button, the tvg URL and the list checkboxes. The
        // group section therefore starts after row 3: the separator goes in row 4, and the
        // all-groups checkbox and group list go in row 5.
        addGroupSection(outputSettings, 3);
        super.getChildren().addAll(outputSettings);
        refresh();
    }

    private void addGroupSection(GridPane outputSettings, int rowIndex) {
        separator = new Separator();
        outputSettings.add(separator, 0, rowIndex + 1, 2, 1);
        // "All Groups" checkbox:
        String allGroupsText = Translations.getInstance().getText("allGroupsText");
        allGroupsCheck = new CheckBox(allGroupsText);
        // Ticking "all groups" greys out the list without clearing its selection, so unticking it
        // brings back the earlier choice.
        allGroupsCheck.setOnAction(actionEvent -> groupList.setDisable(allGroupsCheck.isSelected()));
        outputSettings.add(allGroupsCheck, 0, rowIndex + 2);
        // Top alignment keeps the checkbox level with the first row of the taller list beside it.
        outputSettings.setValignment(allGroupsCheck, VPos.TOP);
        // List of all groups:
        ArrayList<String> exportGroups = model.getGroupsToExport();
        // A null export list means all groups; an empty list is used here so that the preselection
        // loop below selects nothing.
        if(exportGroups == null)
            exportGroups = new ArrayList<>();
        ObservableList<String> groupListItems = FXCollections.observableArrayList();
        ArrayList<GroupItem> groups = ViewRegistry.getProfileManager().getProfile().getGroups();
        for(GroupItem group: groups) {
            // Mandatory groups are not offered for selection, so they never appear in the stored
            // selection.
            if(group.isMandatory())
                continue;
            groupListItems.add(group.getGroupTitle());
        }
        groupList = new ListView(groupListItems);
        outputSettings.add(groupList, 1, rowIndex + 2);
        groupList.setMaxHeight(100);
        groupList.setMaxWidth(160);
        groupList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Each title the model already exports is selected by value, so several groups can start
        // out selected.
        for(String group: exportGroups)
            groupList.getSelectionModel().select(group);
    }

    @Override
    public final void refresh() {
        // Output file:
        String outputFile = model.getOutputFile();
        outputFileField.setText(outputFile);
        // url tvg:
        String urlTvg = model.getUrlTvg();
        if(urlTvg == null) {
            // If the model has no URL, the field shows the tvg URL from the settings cache, and a
            // later apply stores that shown value into the model.
            urlTvg = ViewRegistry.getSettingsCache().getTvgUrl();
        }
        urlTvgField.setText(urlTvg);
        // Update enable/disable state:
        outputFileField.setDisable(disabled);
        urlTvgField.setDisable(disabled);
        browseButton.setDisable(disabled);
        browseButton.setManaged(!disabled);
        if(disabled) {
            outputFileLabel.getStyleClass().add("disabledLabel");
            urlTvgLabel.getStyleClass().add("disabledLabel");
        } else {
            outputFileLabel.getStyleClass().remove("disabledLabel");
            urlTvgLabel.getStyleClass().remove("disabledLabel");
        }
        // Use lists:
        boolean outList = model.isUseOutList();
        leftListCheck.setSelected(outList);
        boolean inList = model.isUseInList();
        rightListCheck.setSelected(inList);
        // Locked or disabled list options can't be changed:
        leftListCheck.setDisable(listsLocked || disabled);
        rightListCheck.setDisable(listsLocked || disabled);
        // Groups:
        updateGroupVisibility();
    }

    /**
     * Updates the group section visibility according to the disabled state.
     */
    private void updateGroupVisibility() {
        // The grid ignores unmanaged nodes when it computes size and layout; the checkbox is also
        // hidden while the pane is disabled.
        separator.setManaged(!disabled);
        allGroupsCheck.setManaged(!disabled);
        allGroupsCheck.setVisible(!disabled);
        boolean allGroups = false;
        // The checkbox state comes from the model, not from the current selection. A null group
        // list means all groups, so the box is ticked and the list greyed out. Any list, even an
        // empty one, leaves the box clear and the list usable.
        ArrayList<String> exportGroups = model.getGroupsToExport();
        if(exportGroups == null)
            allGroups = true;
        allGroupsCheck.setSelected(allGroups);
        groupList.setManaged(!disabled);
        groupList.setDisable(allGroups);
    }

    @Override
    public final void apply() {
        // Output file to M3U:
        String outputFileName = outputFileField.getText();
        outputFileName = CommonUtils.emptyToNull(outputFileName);
        model.setOutputFile(outputFileName);
        // Use lists for exporting:
        model.setUseOutList(leftListCheck.isSelected());
        model.setUseInList(rightListCheck.isSelected());
        // groups:
        ArrayList<String> groups = null; // indicates "All groups"
        // Example: a ticked box stores null, meaning all groups, and so does a clear box with
        // nothing selected. A clear box with "News" and "Sport" selected stores those two titles.
        if(!allGroupsCheck.isSelected()) {
            ObservableList<String> selectedItems = groupList.getSelectionModel().getSelectedItems();
            if(selectedItems.size() > 0) {
                // The selection is copied into a new list, so the model does not hold the view's
                // live selection list.
                groups = new ArrayList<>();
                for(String group: selectedItems)
                    groups.add(group);
            }
        }
        model.setGroupsToExport(groups);
        // tvg-url:
        String urlTvg = urlTvgField.getText();
        urlTvg = CommonUtils.emptyToNull(urlTvg);
        model.setUrlTvg(urlTvg);
    }

    @Override
    public final void unlock(boolean disabled) {
        // Only the flag changes here; refresh is needed to enable the fields and show the group
        // section.
        this.disabled = false;
    }

    /**
     * Locks the list checkboxes, so they can't be changed anymore.
     */
    public final void lockLists() {
        // Takes effect on the next refresh; nothing in this class unlocks the lists again.
        this.listsLocked = true;
    }
}
