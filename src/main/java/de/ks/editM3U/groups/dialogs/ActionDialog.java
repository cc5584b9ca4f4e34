/*
 * Builds and runs an OK/Cancel dialog for one import kind, pairing an import task with the input
 * pane that edits it. show must run first: it creates the dialog and fills the dialog, content and
 * control fields. handleResult then blocks until the dialog closes. On OK only, it copies the
 * pane's input into the task and hands that single task to a TaskDialog.
 */
package de.ks.editM3U.groups.dialogs;

import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.aux.aux.aUx.sources.FileImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.FolderImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.TextImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.UrlImportTask;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.task.ui.TaskDialog;
import de.ks.editM3U.options.panels.EditablePane;
import de.ks.editM3U.options.panels.FolderInputPane;
import de.ks.editM3U.options.panels.InputFilePane;
import de.ks.editM3U.options.panels.TextAreaPane;
import de.ks.editM3U.options.panels.UrlInputPane;

import java.util.ArrayList;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public final class ActionDialog {
   private Dialog dialog;
   private Task content;
   private EditablePane control;

   public final void show(TaskType taskType) {
      this.dialog = new Dialog();
      Window owner = ViewRegistry.getMainWindow();
      this.dialog.initOwner(owner);
      this.dialog.setTitle(taskType.toString());
      this.dialog.getDialogPane().getButtonTypes().addAll(new ButtonType[]{ButtonType.OK, ButtonType.CANCEL});
      // only OK produces a result; any other button leaves the result empty
      this.dialog.setResultConverter(button -> button == ButtonType.OK ? Boolean.TRUE : null);
      VBox box;
      // Each import kind gets its own task and a pane built around that task, placed alone in a
      // fresh VBox. Both are kept in fields so handleResult can apply and pass them on.
      switch(taskType) {
      case IMPORT_FILE:
         box = new VBox();
         this.dialog.getDialogPane().setContent(box);
         FileImportTask fileTask = new FileImportTask();
         InputFilePane filePane = new InputFilePane(fileTask);
         box.getChildren().addAll(new Node[]{filePane});
         this.content = fileTask;
         this.control = filePane;
         break;
      case IMPORT_FOLDER:
         box = new VBox();
         this.dialog.getDialogPane().setContent(box);
         FolderImportTask folderTask = new FolderImportTask();
         FolderInputPane folderPane = new FolderInputPane(folderTask);
         box.getChildren().addAll(new Node[]{folderPane});
         this.content = folderTask;
         this.control = folderPane;
         break;
      case IMPORT_URL:
         box = new VBox();
         this.dialog.getDialogPane().setContent(box);
         UrlImportTask urlTask = new UrlImportTask();
         UrlInputPane urlPane = new UrlInputPane(urlTask);
         box.getChildren().addAll(new Node[]{urlPane});
         this.content = urlTask;
         this.control = urlPane;
         break;
      case IMPORT_TXT:
         box = new VBox();
         this.dialog.getDialogPane().setContent(box);
         TextImportTask textTask = new TextImportTask();
         TextAreaPane textPane = new TextAreaPane(textTask);
         box.getChildren().addAll(new Node[]{textPane});
         this.content = textTask;
         this.control = textPane;
         break;
      default:
         break;
      }

      // Runs after the switch for every kind, so each pane is prepared the same way with unlock
      // and then refresh before display.
      this.control.unlock(false);
      this.control.refresh();
   }

   public final void handleResult() {
      // Blocks until the dialog closes; the result is present only after OK, because of the
      // converter set in show.
      Optional result = this.dialog.showAndWait();
      if (result.isPresent()) {
         // Copies the values entered in the pane into the task before the task is handed to the
         // TaskDialog.
         this.control.apply();
         ArrayList tasks = new ArrayList();
         tasks.add(this.content);
         TaskDialog taskDialog = new TaskDialog(tasks);
         taskDialog.show();
      }

   }
}
