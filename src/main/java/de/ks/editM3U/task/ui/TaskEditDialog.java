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
import java.util.Optional;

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

    private Task task;
    private VBox contentBox;
    private TextField nameField;
    private VBox parametersPane;
    private Dialog dialog;
    private Pane taskPane;

    public TaskEditDialog(Task x) {
        task = (Task) CommonUtils.deepCopy(x);
    }

    public final Task showDialog() {
        dialog = new Dialog();
        final Window window = ViewRegistry.getMainWindow();
        dialog.initOwner(window);
        final String s = Translations.getInstance().getText("txtTask");
        dialog.setTitle(s);
        contentBox = new VBox();
        dialog.getDialogPane().setContent(contentBox);
        TaskEditDialog self = this;
        {
            final GridPane grid;
            grid = new GridPane();
            grid.setHgap(10.0);
            grid.setVgap(10.0);
            grid.setPadding(new Insets(10.0, 10.0, 10.0, 10.0));

            final String s1 = Translations.getInstance().getText("txtTaskName");

            final Label label = new Label(s1);
            self.nameField = new TextField();
            Platform.runLater(() -> self.nameField.requestFocus());
            grid.add(label, 0, 0);
            grid.add(nameField, 1, 0);

            final String s2 = Translations.getInstance().getText("txtTaskType");

            grid.add(new Label(s2), 0, 1);
            final ChoiceBox box = new ChoiceBox();
            final TaskType[] types = TaskType.values();
            final List typeList = new ArrayList(Arrays.asList((Object[]) types));
            typeList.remove(TaskType.IMPORT_TXT);
            typeList.remove(TaskType.IMPORT_TVG);
            typeList.remove(TaskType.IMPORT_DOWNLOAD_TVG_ICONS);
            box.getItems().setAll(typeList);
            box.setMaxWidth(Double.MAX_VALUE);
            TaskType selected = TaskType.values()[0];
            if (task != null) {
                selected = task.getTaskType();
            }
            box.setValue(selected);
            box.getSelectionModel().selectedItemProperty().addListener(new SelectionListener(self));

            grid.add(box, 1, 1);
            grid.add(new Separator(), 0, 2, 2, 1);
            contentBox.getChildren().add(grid);
        }

        TaskEditDialog self2 = this;
        self2.parametersPane = new VBox();
        TaskType selected1 = TaskType.values()[0];
        if (self2.task != null) {
            selected1 = self2.task.getTaskType();
            self2.nameField.setText(self2.task.getName());
        }
        self2.updateTaskPane(selected1);
        self2.contentBox.getChildren().add(self2.parametersPane);
        dialog.getDialogPane().getButtonTypes().addAll(new ButtonType[]{ButtonType.OK, ButtonType.CANCEL});
        dialog.setResultConverter(result -> {
            final ButtonType type = (ButtonType) result;
            if (type == ButtonType.OK) {
                return Boolean.TRUE;
            }
            return null;
        });
        final Optional optional;
        if ((optional = dialog.showAndWait()).isPresent()) {
            TaskEditDialog self3 = this;
            final String name = CommonUtils.emptyToNull(nameField.getText());
            self3.task.setName(name);
            ((EditablePane) self3.taskPane).apply();
            return task;
        }
        return null;
    }

    final void updateTaskPane(TaskType type) {
        taskPane = null;
        if (task != null && task.getTaskType() != type) {
            task = null;
        }
        switch (type) {
            case IMPORT_FILE:
                if (task == null) {
                    task = new FileImportTask();
                }
                final FileImportTask task = (FileImportTask) TaskEditDialog.this.task;
                taskPane = new InputFilePane(task);
                break;
            case IMPORT_FOLDER:
                if (TaskEditDialog.this.task == null) {
                    TaskEditDialog.this.task = new FolderImportTask();
                }
                final FolderImportTask task2 = (FolderImportTask) TaskEditDialog.this.task;
                TaskEditDialog.this.taskPane = new FolderInputPane(task2);
                break;
            case IMPORT_URL:
                if (TaskEditDialog.this.task == null) {
                    TaskEditDialog.this.task = new UrlImportTask();
                }
                final UrlImportTask task3 = (UrlImportTask) TaskEditDialog.this.task;
                TaskEditDialog.this.taskPane = new UrlInputPane(task3);
                break;
            case CLEAN:
                if (TaskEditDialog.this.task == null) {
                    TaskEditDialog.this.task = new CleanTask();
                    final CleanTaskEntity entity;
                    (entity = (CleanTaskEntity) TaskEditDialog.this.task.getTaskEntity()).setUseInList(true);
                    entity.setUseOutList(true);
                }
                final CleanTask task4 = (CleanTask) TaskEditDialog.this.task;
                TaskEditDialog.this.taskPane = new ListChoicePane(task4);
                break;
            case SHOW_CHANNELS:
                if (TaskEditDialog.this.task == null) {
                    TaskEditDialog.this.task = new ShowChannelsTask();
                }
                final ShowChannelsTask task5 = (ShowChannelsTask) TaskEditDialog.this.task;
                TaskEditDialog.this.taskPane = new ChannelListPane(task5);
                break;
            case RENAME_CHANNELS:
                if (TaskEditDialog.this.task == null) {
                    TaskEditDialog.this.task = new RenameChannelsTask();
                }
                final RenameChannelsTask task6 = (RenameChannelsTask) TaskEditDialog.this.task;
                TaskEditDialog.this.taskPane = new RenameListPane(task6);
                break;
            case REMOVE_BLACKLIST_CHANNELS:
                if (TaskEditDialog.this.task == null) {
                    TaskEditDialog.this.task = new RemoveBlacklistTask();
                }
                final RemoveBlacklistTask task7 = (RemoveBlacklistTask) TaskEditDialog.this.task;
                TaskEditDialog.this.taskPane = new BlacklistPane(task7);
                break;
            case TEST_CONNECTION:
                if (TaskEditDialog.this.task == null) {
                    TaskEditDialog.this.task = new CheckUrlsTask();
                }
                final CheckUrlsTask task8 = (CheckUrlsTask) TaskEditDialog.this.task;
                TaskEditDialog.this.taskPane = new DeadLinksPane(task8);
                break;
            case FILL_OUTPUT_LIST:
                if (TaskEditDialog.this.task == null) {
                    TaskEditDialog.this.task = new FillOutputListTask();
                }
                final FillOutputListTask task9 = (FillOutputListTask) TaskEditDialog.this.task;
                TaskEditDialog.this.taskPane = new FillOutputListPane(task9);
                break;
            case EXPORT_M3U:
                if (TaskEditDialog.this.task == null) {
                    TaskEditDialog.this.task = new ExportTask();
                    final ExportM3UTaskEntity entity2;
                    (entity2 = (ExportM3UTaskEntity) TaskEditDialog.this.task.getTaskEntity()).setUseOutList(true);
                }
                final ExportTask task10 = (ExportTask) TaskEditDialog.this.task;
                TaskEditDialog.this.taskPane = new OutputSettingsPane(task10);
                break;
        }
        parametersPane.getChildren().clear();
        parametersPane.getChildren().add(TaskEditDialog.this.taskPane);
        final EditablePane pane;
        (pane = (EditablePane) TaskEditDialog.this.taskPane).unlock(false);
        pane.refresh();
        dialog.getDialogPane().getScene().getWindow().sizeToScene();
    }
}
