/*
 * Shows the open profile's tasks as draggable TaskPane rows and turns drag-and-drop moves into a
 * new task order on the profile.
 */
package de.ks.editM3U.task.ui;

import de.ks.logcell.SelectableListView;
import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.ui.taskpane.TaskPane;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

/**
 * A special ListView to allow dragging
 *
 */
public final class TaskListView extends SelectableListView {

    private final DataFormat taskFormat = new DataFormat("taskPanesListDataFormat");

    public TaskListView() {
        super();
        // Replacing the inherited formats with one private format limits drags and drops to
        // payloads tagged with it.
        dragFormats.clear();
        dragFormats.add(taskFormat);

        dropFormats.clear();
        dropFormats.add(taskFormat);

        // With no selection model, rows cannot be selected.
        setSelectionModel(null);
    }

    /**
     * Rebuilds every row from the profile's task list; with no profile the list is emptied.
     */
    public final void reloadItems() {
        ProfileModel profile = ViewRegistry.getProfileManager().getProfile();
        if (profile == null) {
            getItems().clear();
            return;
        }
        ArrayList<Task> tasks = ViewRegistry.getProfileManager().getProfile().getTaskList();

        ArrayList<TaskPane> nodeList = new ArrayList<>();
        for (Task b:tasks) {
            TaskPane fb = new TaskPane(b);
            setupItem(fb);
            nodeList.add(fb);
        }
        setItems(FXCollections.observableArrayList(nodeList));
    }

    @Override
    public final void onDragDetected(MouseEvent event) {
        Node src = (Node) event.getSource();
        Dragboard db = src.startDragAndDrop(transferMode);
        ClipboardContent cc = new ClipboardContent();
        for (DataFormat format : dragFormats) {
            // The clipboard holds only a marker string; the dragged node itself travels in the
            // dragSource and draggedItem fields.
            cc.put(format, "useStaticSourceList");
        }
        db.setContent(cc);

        dragSource = this;
        draggedItem = src;
        markDragStarted();

        db.setDragView(src.snapshot(null, null));
        event.consume();
    }

    @Override
    protected final void moveItem(SelectableListView row, int insertIndex) {
        ObservableList<TaskPane> items = getItems();
        int currentIndex = items.indexOf(draggedItem);
        // Removing the item first shifts later indices down by one. With rows A,B,C,D, dragging A
        // (0) to insertIndex 3 becomes 2 and gives B,C,A,D; dragging C (2) to 0 gives C,A,B,D; an
        // insertIndex one past the current one means no move.
        if (insertIndex > currentIndex)
            insertIndex--;
        if (insertIndex == currentIndex)
            return;
        items.remove(draggedItem);
        items.add(insertIndex, (TaskPane) draggedItem);
        // The profile's task list is rebuilt from the new row order and the profile is marked as
        // changed.
        ViewRegistry.getProfileManager().reorderTasks(items);
    }

}
