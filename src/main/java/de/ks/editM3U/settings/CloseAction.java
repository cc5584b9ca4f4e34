/*
 * Result of the unsaved-changes check: go on closing, or cancel.
 */
package de.ks.editM3U.settings;

public enum CloseAction {
    CONTINUE_ACTION, CANCEL_ACTION;
}
