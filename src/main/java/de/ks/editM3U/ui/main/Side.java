/*
 * Selects the left or right list pane in ViewRegistry.getPane.
 */
package de.ks.editM3U.ui.main;

public enum Side {
  LEFT, RIGHT
}
