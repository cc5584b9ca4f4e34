/*
 * Base of all tasks: each subclass supplies its persisted entity through createEntity, its work in
 * doExecute and a timeout in seconds. execute runs doExecute on a new single worker thread and
 * waits at most that timeout. On timeout or failure it sets the cancel flag and sends a translated
 * ERROR message through the listener. Name, active state and type live in the entity, which is
 * serialized, while the listener and the cancel flag are transient.
 */
package de.ks.editM3U.task;

import de.ks.editM3U.settings.locale.Translations;
import de.ksext.extiem.IemTaskEntity;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class Task implements Serializable {

    /**
     * Volatile because the waiting thread writes it and the worker thread reads it through
     * isCancelled.
     */
    private transient volatile boolean canceled = false;

    private IemTaskEntity taskEntity;

    transient private TaskListener listener = null;

    protected abstract void createEntity();

    public Task() {
        // Runs before the subclass constructor bodies, so they can set the task type on the entity
        // right after super().
        createEntity();
    }

    /**
     * Runs the task in its own thread and stops it after the timeout.
     */
    public void execute() {
        canceled = false;
        String taskLabel = Translations.getInstance().getText("executeTxt");
        notifyListener(taskLabel + " " + toString(), MessageType.INFO);
        final ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
        try {
            long timeout = getTimeout();
            TaskRunnable tr = new TaskRunnable(this);
            // get blocks the caller; an exception thrown in doExecute arrives wrapped in
            // ExecutionException and is handled by the general catch.
            taskExecutor.submit(tr).get(timeout, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // The flag lets a doExecute that polls isCancelled stop, and shutdownNow below also
            // interrupts the worker.
            setCancelled(true);

            String mgs = Translations.getInstance().getText("executionTimeoutTxt");
            notifyListener(mgs, MessageType.ERROR);
            e.printStackTrace();
        } catch (Exception e) {
            setCancelled(true);

            String mgs = Translations.getInstance().getText("errorByTaskExecution");
            notifyListener(mgs, MessageType.ERROR);
            e.printStackTrace();
        } finally {
            taskExecutor.shutdownNow();
        }
    }

    protected abstract void doExecute();

    protected abstract long getTimeout();

    public IemTaskEntity getTaskEntity() {
        return taskEntity;
    }

    public final void setTaskEntity(IemTaskEntity taskEntity) {
        this.taskEntity = taskEntity;
    }

    public final boolean isActive() {
        return taskEntity.isActive();
    }

    public final void setActive(boolean active) {
        taskEntity.setActive(active);
    }

    public String getName() {
        return taskEntity.getName();
    }

    public void setName(String name) {
        taskEntity.setName(name);
    }

    public final boolean isExpanded() {
        return taskEntity.isExpanded();
    }

    public final void setExpanded(boolean expanded) {
        taskEntity.setExpanded(expanded);
    }

    public final TaskType getTaskType() {
        // Maps the stored name back with valueOf, which throws for a name that is not a TaskType
        // constant.
        return TaskType.valueOf(taskEntity.getIemTaskType());
    }

    public final boolean isCancelled() {
        return canceled;
    }

    public void setCancelled(boolean canceled) {
        this.canceled = canceled;
    }

    public final TaskListener getListener() {
        return listener;
    }

    public final void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public final void notifyListener(String mgs, MessageType messageType) {
        if (listener != null) {
            listener.onMessage(mgs, messageType);
        }
    }

    @Override
    public String toString() {
        String n = getName();
        if (n != null && !n.isEmpty()) {
            return n;
        }
        String curPath = "";
        TaskType it = getTaskType();
        // curPath is empty, so the result is the type's translated label followed by a space.
        return MessageFormat.format("{0} {1}", it, curPath);
    }
}
