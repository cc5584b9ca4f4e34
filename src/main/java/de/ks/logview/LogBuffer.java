/*
 * A bounded queue between log producers and the view: offer silently drops entries once a million
 * are queued, and drainTo empties it.
 */
package de.ks.logview;

import java.util.Collection;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

final class LogBuffer {
	private final BlockingDeque<LogEntry> queue = new LinkedBlockingDeque<>(1_000_000);

	public final void drainTo(Collection<? super LogEntry> entries) {
		queue.drainTo(entries);
	}
	
	public final void offer(LogEntry entry) {
		queue.offer(entry);
	}
}
