/*
 * Severity of a message that a task passes to TaskListener.onMessage.
 */
package de.ks.editM3U.task;

public enum MessageType {

    INFO,
    ERROR
}
