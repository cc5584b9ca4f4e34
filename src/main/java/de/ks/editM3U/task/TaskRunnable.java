package de.ks.editM3U.task;

/**
 * Executing thread runnable for the task.
 */
final class TaskRunnable implements Runnable {

    /** Task for execution. */
    private Task task;

    TaskRunnable(Task task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Runs on the executor thread. Exceptions reach Task.execute through the future.
        task.doExecute();
    }
}
