/*
 * Holds one log message with its level and logger name, exposed only through getters; the
 * timestamp is captured at construction, not when the entry is drained or shown.
 */
package de.ks.logview;

import java.util.Date;

public final class LogEntry {
	private Date timestamp = new Date();
	private LogLevel level;
	private String logger;
	private String message;
	
	public LogEntry(LogLevel level, String logger, String message) {
		this.level = level;
		this.logger = logger;
		this.message = message;
	}

	public final Date getTimestamp() {
		return timestamp;
	}
	
	public final LogLevel getLevel() {
		return level;
	}
	
	public final String getLogger() {
		return logger;
	}
	
	public final String getMessage() {
		return message;
	}
	
}
