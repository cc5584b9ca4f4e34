/*
 * Shows a modal dialog for creating or editing a task, with a name field, a task-type chooser and
 * a parameter pane that depends on the chosen type. The constructor keeps the copy made by
 * CommonUtils.deepCopy, and all edits go to that copy. showDialog builds the form and calls
 * updateTaskPane for the first pane. A SelectionListener is registered on the chooser with this
 * dialog. On OK the name and the pane's edits are written into the working task, which is
 * returned; otherwise null is returned.
 */
package de.ks.editM3U.task.ui;

import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.options.panels.UrlInputPane;
import de.ks.editM3U.options.panels.FolderInputPane;
import de.ks.editM3U.options.panels.EditablePane;
import de.ks.editM3U.options.panels.ChannelListPane;
import de.ks.editM3U.options.panels.RenameListPane;
import de.ks.editM3U.options.panels.OutputSettingsPane;
import de.ks.editM3U.options.panels.InputFilePane;
import de.ks.editM3U.options.panels.DeadLinksPane;
import de.ks.editM3U.options.panels.BlacklistPane;
import de.ks.editM3U.options.panels.ListChoicePane;
import de.ks.editM3U.options.panels.FillOutputListPane;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.task.CleanTask;
import de.ks.editM3U.task.ExportTask;
import de.ks.editM3U.task.ShowChannelsTask;
import de.ks.editM3U.task.RenameChannelsTask;
import de.ks.editM3U.task.RemoveBlacklistTask;
import de.ks.editM3U.aux.aux.aUx.sources.FileImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.FolderImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.UrlImportTask;
import de.ks.editM3U.aux.aux.aUx.channels.FillOutputListTask;
import de.ks.editM3U.urlcheck.task.CheckUrlsTask;
import de.ksext.extiem.CleanTaskEntity;
import de.ksext.extiem.ExportM3UTaskEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public final class TaskEditDialog {

    /**
     * Working task shown in the dialog; updateTaskPane replaces it with a new instance when the
     * chosen type differs from its type.
     */
    private Task task;
    private VBox contentBox;
    private TextField nameField;
    private VBox parametersPane;
    private Dialog dialog;
    /**
     * Current parameter pane; it is always cast to EditablePane, so every pane built in
     * updateTaskPane must implement that interface.
     */
    private Pane taskPane;

    /**
     * The caller's task is not changed here; the caller gets the edited copy only as the return
     * value of showDialog.
     */
    public TaskEditDialog(Task original) {
        task = (Task) CommonUtils.deepCopy(original);
    }

    public final Task showDialog() {
        dialog = new Dialog();
        final Window window = ViewRegistry.getMainWindow();
        dialog.initOwner(window);
        final String s = Translations.getInstance().getText("txtTask");
        dialog.setTitle(s);
        contentBox = new VBox();
        dialog.getDialogPane().setContent(contentBox);
        {
            final GridPane grid;
            grid = new GridPane();
            grid.setHgap(10.0);
            grid.setVgap(10.0);
            grid.setPadding(new Insets(10.0, 10.0, 10.0, 10.0));

            final String s1 = Translations.getInstance().getText("txtTaskName");

            final Label label = new Label(s1);
            nameField = new TextField();
            // Focus is requested later on the JavaFX thread, after the dialog is shown, because a
            // node not yet in a showing window cannot take focus.
            Platform.runLater(() -> nameField.requestFocus());
            grid.add(label, 0, 0);
            grid.add(nameField, 1, 0);

            final String s2 = Translations.getInstance().getText("txtTaskType");

            grid.add(new Label(s2), 0, 1);
            final ChoiceBox box = new ChoiceBox();
            final TaskType[] types = TaskType.values();
            final List typeList = new ArrayList(Arrays.asList(types));
            // These three types are kept out of the chooser, and updateTaskPane has no case for
            // them either.
            typeList.remove(TaskType.IMPORT_TXT);
            typeList.remove(TaskType.IMPORT_TVG);
            typeList.remove(TaskType.IMPORT_DOWNLOAD_TVG_ICONS);
            box.getItems().setAll(typeList);
            box.setMaxWidth(Double.MAX_VALUE);
            // Without a task the chooser starts on the first enum constant.
            TaskType selected = TaskType.values()[0];
            if (task != null) {
                selected = task.getTaskType();
            }
            box.setValue(selected);
            box.getSelectionModel().selectedItemProperty().addListener(new SelectionListener(this));

            grid.add(box, 1, 1);
            grid.add(new Separator(), 0, 2, 2, 1);
            contentBox.getChildren().add(grid);
        }

        parametersPane = new VBox();
        // The type is worked out again because the earlier variable lives only inside the block
        // above; the name field is filled here too.
        TaskType selected = TaskType.values()[0];
        if (task != null) {
            selected = task.getTaskType();
            nameField.setText(task.getName());
        }
        // Must run after parametersPane is created and after the dialog exists, since
        // updateTaskPane clears parametersPane and resizes the dialog's window.
        updateTaskPane(selected);
        contentBox.getChildren().add(parametersPane);
        dialog.getDialogPane().getButtonTypes().addAll(new ButtonType[]{ButtonType.OK, ButtonType.CANCEL});
        // OK maps to TRUE and every other button to null, so showAndWait returns an empty Optional
        // on Cancel or when the dialog is closed.
        dialog.setResultConverter(result -> {
            final ButtonType type = (ButtonType) result;
            if (type == ButtonType.OK) {
                return Boolean.TRUE;
            }
            return null;
        });
        if (dialog.showAndWait().isPresent()) {
            // The text goes through CommonUtils.emptyToNull before it is stored as the name.
            final String name = CommonUtils.emptyToNull(nameField.getText());
            // The pane applied next is the one from the last updateTaskPane call and is bound to
            // this same task object, so the name and the parameters end up in one task.
            task.setName(name);
            ((EditablePane) taskPane).apply();
            return task;
        }
        return null;
    }

    /**
     * Rebuilds the parameter pane for the given type and keeps the task and the pane in step.
     */
    final void updateTaskPane(TaskType type) {
        taskPane = null;
        // A task of the same type is kept so its edits survive. Picking another type drops it, so
        // going from IMPORT_URL to CLEAN and back to IMPORT_URL gives a new, empty UrlImportTask.
        if (task != null && task.getTaskType() != type) {
            task = null;
        }
        switch (type) {
            case IMPORT_FILE:
                if (task == null) {
                    task = new FileImportTask();
                }
                taskPane = new InputFilePane((FileImportTask) task);
                break;
            case IMPORT_FOLDER:
                if (task == null) {
                    task = new FolderImportTask();
                }
                taskPane = new FolderInputPane((FolderImportTask) task);
                break;
            case IMPORT_URL:
                if (task == null) {
                    task = new UrlImportTask();
                }
                taskPane = new UrlInputPane((UrlImportTask) task);
                break;
            case CLEAN:
                if (task == null) {
                    task = new CleanTask();
                    // New clean tasks start with both the in list and the out list turned on.
                    final CleanTaskEntity entity = (CleanTaskEntity) task.getTaskEntity();
                    entity.setUseInList(true);
                    entity.setUseOutList(true);
                }
                taskPane = new ListChoicePane((CleanTask) task);
                break;
            case SHOW_CHANNELS:
                if (task == null) {
                    task = new ShowChannelsTask();
                }
                taskPane = new ChannelListPane((ShowChannelsTask) task);
                break;
            case RENAME_CHANNELS:
                if (task == null) {
                    task = new RenameChannelsTask();
                }
                taskPane = new RenameListPane((RenameChannelsTask) task);
                break;
            case REMOVE_BLACKLIST_CHANNELS:
                if (task == null) {
                    task = new RemoveBlacklistTask();
                }
                taskPane = new BlacklistPane((RemoveBlacklistTask) task);
                break;
            case TEST_CONNECTION:
                if (task == null) {
                    task = new CheckUrlsTask();
                }
                taskPane = new DeadLinksPane((CheckUrlsTask) task);
                break;
            case FILL_OUTPUT_LIST:
                if (task == null) {
                    task = new FillOutputListTask();
                }
                taskPane = new FillOutputListPane((FillOutputListTask) task);
                break;
            case EXPORT_M3U:
                if (task == null) {
                    // New export tasks start with the out list turned on.
                    task = new ExportTask();
                    ((ExportM3UTaskEntity) task.getTaskEntity()).setUseOutList(true);
                }
                taskPane = new OutputSettingsPane((ExportTask) task);
                break;
        }
        // The old pane is removed so only the pane for the current type is shown.
        parametersPane.getChildren().clear();
        parametersPane.getChildren().add(taskPane);
        final EditablePane pane = (EditablePane) taskPane;
        pane.unlock(false);
        pane.refresh();
        // The window is resized to fit the new pane, which can be larger or smaller than the one
        // it replaced.
        dialog.getDialogPane().getScene().getWindow().sizeToScene();
    }
}
