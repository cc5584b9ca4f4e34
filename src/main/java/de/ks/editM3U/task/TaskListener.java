package de.ks.editM3U.task;

/**
 * Notification for task execution.
 */
public interface TaskListener {

    void setProgress(double proged);

    void onFinished();

    void onMessage(String message, MessageType messageType);

    void setMinProgress(double minProgress);

    double getMaxProgress();

    void setMaxProgress(double maxProgress);

    double getProgress();
}
