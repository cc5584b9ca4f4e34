/*
 * Renders a LogEntry as text with an optional time prefix and marks the cell with one level
 * pseudo-class for CSS. It re-renders its current item whenever the view's showTimestamp flag
 * changes, so toggling the flag updates visible cells without new items arriving.
 */
package de.ks.logview;

import javafx.scene.control.ListCell;

final class LogEntryCell extends ListCell<LogEntry> {
	
	private LogView view;

	LogEntryCell(LogView view) {
		this.view = view;
		
		view.showTimestamp.addListener(observable -> {
			updateCell(getItem(), isEmpty());
		});
	}
	private void updateCell(LogEntry item, boolean empty) {
		super.updateItem(item, empty);
		
		// Clear all four level classes first, since a reused cell may still carry the class of its
		// previous item.
		pseudoClassStateChanged(LogView.debugClass, false);
		pseudoClassStateChanged(LogView.infoClass, false);
		pseudoClassStateChanged(LogView.warnClass, false);
		pseudoClassStateChanged(LogView.errorClass, false);

		if(item == null || empty) {
			setText(null);
			return;
		}	
		
		// A null logger adds no tag and no space.
		String loggerTag = item.getLogger() == null ? "" : item.getLogger() + " ";
		if(view.showTimestamp.get()) {
			String timeTag = item.getTimestamp() == null ? "" : LogView.timeFormat.format(item.getTimestamp()) + " ";
			setText(timeTag + loggerTag + item.getMessage());
		} else {
			setText(loggerTag + item.getMessage());
		}
		
		switch(item.getLevel()) {
		case DEBUG:
			pseudoClassStateChanged(LogView.debugClass, true);
			break;
		case INFO:
			pseudoClassStateChanged(LogView.infoClass, true);
			break;
		case WARN:
			pseudoClassStateChanged(LogView.warnClass, true);
			break;
		case ERROR:
			pseudoClassStateChanged(LogView.errorClass, true);
			break;
		}
	}
	
	@Override
	protected final void updateItem(LogEntry item, boolean empty) {
		updateCell(item, empty);
	}
}
