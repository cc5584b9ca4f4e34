/*
 * Common contract that each option pane below implements: apply, refresh and unlock.
 */
package de.ks.editM3U.options.panels;

public interface EditablePane {
    void apply();
    void refresh();
    void unlock(boolean unlock);
}
