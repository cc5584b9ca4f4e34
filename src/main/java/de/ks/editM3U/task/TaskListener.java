/*
 * Receives task feedback such as progress, completion and messages; Task.notifyListener passes
 * each INFO or ERROR text to onMessage.
 */
package de.ks.editM3U.task;

/**
 * Notification for task execution.
 */
public interface TaskListener {

    void setProgress(double progress);

    void onFinished();

    void onMessage(String message, MessageType messageType);

    void setProgressBase(double progressBase);

    double getProgressBase();

    void setProgressStep(double progressStep);

    double getProgressStep();
}
