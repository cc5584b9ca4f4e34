/*
 * Severity levels in ascending order; LogView's filter compares their ordinals.
 */
package de.ks.logview;

public enum LogLevel {
	DEBUG, INFO, WARN, ERROR;
}
