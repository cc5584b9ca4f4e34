package de.ks.editM3U.search.ui;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

/**
 * Forwards {@link KeyEvent}s to the related {@link SearchBox}
 * 
 *
 */
final class KeyEventForwarder implements EventHandler<Event> {
	private SearchBox owner;

	/**
	 * 
	 * @param owner
	 *            the {@link SearchBox} to forward to
	 */
	KeyEventForwarder(SearchBox owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(Event e) {
		// This cast assumes only KeyEvents reach this handler. Other event types throw
		// ClassCastException.
		SearchBox.handleListKeyPressed(owner, (KeyEvent) e);
	}
}
