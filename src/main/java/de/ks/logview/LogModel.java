package de.ks.logview;

public final class LogModel {

	private final LogBuffer buffer;
	private final String loggerName = null;
	
	// The given name is not stored; entries are written without a logger name.
	public LogModel(String loggerName) {
		this.buffer = new LogBuffer();
	}

	private void write(LogEntry entry) {		
		buffer.offer(entry);
	}
	
	public final void info(String message) {
		LogEntry entry = new LogEntry(LogLevel.INFO, loggerName, message);
		write(entry);
	}
	
	public final void error(String message) {
		LogEntry entry = new LogEntry(LogLevel.ERROR, loggerName, message);
		write(entry);
	}
	
	public final LogBuffer getBuffer() {
		return buffer;
	}
}
