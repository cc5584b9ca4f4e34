/*
 * Passes each event, along with the owning dialog, to the dialog's static key handler. The cast
 * means it must be registered only for key events.
 */
package de.ks.editM3U.playlist.rename;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

/**
 * Forwards {@link KeyEvent}s to the related {@link RenameDialog}.
 * 
 *
 */
final class KeyHandlerForwarder implements EventHandler<Event> {
	private RenameDialog owner;

	KeyHandlerForwarder(RenameDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(Event event) {
		final KeyEvent keyEvent = (KeyEvent) event;
		RenameDialog.handleKeyPressed(owner, keyEvent);
	}
}
