/*
 * Empty interface declaring no methods or constants.
 */
package de.ks.editM3U.groups.ui;

public interface Marker {
}
