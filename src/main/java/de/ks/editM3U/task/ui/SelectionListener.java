package de.ks.editM3U.task.ui;

import de.ks.editM3U.task.TaskType;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Listens for changes of the selected task type
 */
final class SelectionListener implements ChangeListener {
    /**
     * the dialog
     */
    private TaskEditDialog owner;

    /**
     * @param owner the dialog
     */
    SelectionListener(TaskEditDialog owner) {
        this.owner = owner;
    }

    /**
     * @see javafx.beans.value.ChangeListener#changed(javafx.beans.value.ObservableValue, java.lang.Object, java.lang.Object)
     */
    @Override
    public final void changed(ObservableValue target, Object oldVal, Object newVal) {
        // The watched value must hold TaskType values. A cleared selection passes null on to
        // updateTaskPane.
        TaskType type = (TaskType) newVal;
        owner.updateTaskPane(type);
    }

}
