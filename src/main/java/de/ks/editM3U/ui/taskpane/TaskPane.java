/*
 * Wraps one task in a collapsible pane. The header holds an active check box, the task's text, and
 * edit and run buttons; the body holds the option pane that matches the task's type. Expanding,
 * collapsing and toggling active write straight into the task and then call markChanged on the
 * profile manager from ViewRegistry. Edit passes this pane to the profile manager's addTask. Run
 * passes a one-element list holding this task to ProfileManager.runTasks. The context menu's
 * delete item asks the profile manager to remove this pane.
 */
package de.ks.editM3U.ui.taskpane;

import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.profiles.ui.ProfileManager;
import de.ks.editM3U.options.panels.ChannelListPane;
import de.ks.editM3U.options.panels.BlacklistPane;
import de.ks.editM3U.options.panels.DeadLinksPane;
import de.ks.editM3U.options.panels.FillOutputListPane;
import de.ks.editM3U.options.panels.FolderInputPane;
import de.ks.editM3U.options.panels.InputFilePane;
import de.ks.editM3U.options.panels.ListChoicePane;
import de.ks.editM3U.options.panels.OutputSettingsPane;
import de.ks.editM3U.options.panels.RenameListPane;
import de.ks.editM3U.options.panels.UrlInputPane;
import de.ks.editM3U.task.CleanTask;
import de.ks.editM3U.task.ExportTask;
import de.ks.editM3U.task.RemoveBlacklistTask;
import de.ks.editM3U.task.RenameChannelsTask;
import de.ks.editM3U.task.ShowChannelsTask;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.aux.aux.aUx.sources.FileImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.FolderImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.UrlImportTask;
import de.ks.editM3U.aux.aux.aUx.channels.FillOutputListTask;
import de.ks.editM3U.urlcheck.task.CheckUrlsTask;

import java.text.MessageFormat;
import java.util.ArrayList;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public final class TaskPane extends TitledPane {
    /**
     * createContent casts this task according to getTaskType, so the two must agree.
     */
    private Task task;
    private Button editButton;
    private Node header;
    private VBox contentBox;

    public TaskPane(Task task) {
        this.task = task;
        // GRAPHIC_ONLY hides the plain title text, so only the custom header node built below
        // appears in the title bar.
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        // The initial state is set before the listener is attached, so restoring it from the task
        // does not mark the profile as changed.
        setExpanded(this.task.isExpanded());
        expandedProperty().addListener((observable, oldValue, newValue) -> {
            task.setExpanded(newValue);
            ViewRegistry.getProfileManager().markChanged();
        });
        // createHeader also assigns editButton, so it must run before the last line of this
        // constructor uses that button.
        header = createHeader();
        setGraphic(header);

        VBox content = new VBox(10); // Abstand 10px
        contentBox = new VBox();
        content.getChildren().add(contentBox);
        setContent(content);

        ContextMenu contextMenu = new ContextMenu();
        MenuItem deleteItem = new MenuItem(Translations.getInstance().getText("deleteTaskTxt"));
        deleteItem.setOnAction(event1 -> ViewRegistry.getProfileManager().removeTask(TaskPane.this));
        contextMenu.getItems().add(deleteItem);
        // The menu opens at the screen coordinates of the request, whether the request comes from
        // the header or from the body.
        setOnContextMenuRequested(event -> contextMenu.show(TaskPane.this, event.getScreenX(), event.getScreenY()));
        // The clear before the add keeps exactly one option pane inside contentBox.
        Pane content1 = createContent();
        contentBox.getChildren().clear();
        contentBox.getChildren().add(content1);
        // Replaces the icon set in createHeader with a new icon node of the same kind.
        editButton.setGraphic(createEditIcon());
    }

    private Node createHeader() {
        BorderPane borderPane = new BorderPane();
        borderPane.setMaxWidth(Double.MAX_VALUE);

//center
        Label statusLabel = new Label(task.toString());
        borderPane.setCenter(statusLabel);
        BorderPane.setMargin(statusLabel, new Insets(2));

//left - checkbox
        CheckBox activeCheckBox = new CheckBox();
        activeCheckBox.setTooltip(new Tooltip(Translations.getInstance().getText("taskActiveTxt")));
        // As with expansion, the check box is set before its listener exists, so loading the state
        // does not mark the profile as changed.
        activeCheckBox.setSelected(task.isActive());
        activeCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
            task.setActive(newValue);
            ViewRegistry.getProfileManager().markChanged();
        });
        HBox leftContainer = new HBox(activeCheckBox);
        leftContainer.setAlignment(Pos.CENTER_LEFT);
        borderPane.setLeft(leftContainer);

//right
        editButton = new Button();
        Node editIcon = createEditIcon();
        editButton.setGraphic(editIcon);
        editButton.setTooltip(new Tooltip(Translations.getInstance().getText("editTasksTxt")));
        editButton.setOnAction(event -> {
            // The whole pane, not just its task, is handed to the profile manager.
            ViewRegistry.getProfileManager().addTask(this);
        });

        Button runButton = new Button();
        runButton.setGraphic(IconFactory.createIcon("gmd_directions_run"));
        runButton.setTooltip(new Tooltip(Translations.getInstance().getText("runTaskTxt")));
        runButton.setOnAction(event -> {
            // Runs this task alone by wrapping it in a new one-element list for the static
            // runTasks.
            ArrayList<Task> list = new ArrayList<>();
            list.add(task);
            ProfileManager.runTasks(list);
        });
        HBox rightContainer = new HBox(editButton, runButton);
        rightContainer.setAlignment(Pos.CENTER_LEFT);
        borderPane.setRight(rightContainer);

        // The header width follows the pane width minus 40 pixels, so the left, center and right
        // parts spread across the title bar and leave 40 pixels free.
        borderPane.prefWidthProperty().bind(widthProperty().subtract(40));

        return borderPane;
    }

    /**
     * Builds a new node on each call, because a JavaFX node can have only one parent.
     */
    private static Node createEditIcon() {
        return IconFactory.createIcon("faw_edit");
    }

    private Pane createContent() {
        final Pane content;
        // Each case casts the task to the class that its type implies. A task whose class does not
        // match its type fails here with ClassCastException, and a type with no case gives null.
        switch (task.getTaskType()) {
            case IMPORT_URL:
                content = new UrlInputPane((UrlImportTask) task);
                break;
            case IMPORT_FILE:
                content = new InputFilePane((FileImportTask) task);
                break;
            case IMPORT_FOLDER:
                content = new FolderInputPane((FolderImportTask) task);
                break;
            case SHOW_CHANNELS:
                content = new ChannelListPane((ShowChannelsTask) task);
                break;
            case FILL_OUTPUT_LIST:
                content = new FillOutputListPane((FillOutputListTask) task);
                break;
            case CLEAN:
                content = new ListChoicePane((CleanTask) task);
                break;
            case RENAME_CHANNELS:
                content = new RenameListPane((RenameChannelsTask) task);
                break;
            case REMOVE_BLACKLIST_CHANNELS:
                content = new BlacklistPane((RemoveBlacklistTask) task);
                break;
            case TEST_CONNECTION:
                content = new DeadLinksPane((CheckUrlsTask) task);
                break;
            case EXPORT_M3U:
                content = new OutputSettingsPane((ExportTask) task);
                break;
            default:
                content = null;
        }
        return content;
    }

    public final Task getTask() {
        return task;
    }

    @Override
    public final String toString() {
        // Joins the pane's inherited toString and the task's text with a single space, filled into
        // {0} and {1}.
        return MessageFormat.format("{0} {1}", super.toString(), task.toString());
    }
}
