package de.ks.editM3U.search.ui;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Handles pressing ENTER for the owning {@link SearchBox}.
 * 
 *
 */
final class EnterKeyHandler implements EventHandler<Event> {
	private SearchBox owner;

	/**
	 * 
	 * @param owner
	 *            the owning {@link SearchBox}
	 */
	EnterKeyHandler(SearchBox owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(Event event) {
		final KeyEvent e = (KeyEvent) event;
		// Keys other than ENTER return unconsumed, so other handlers still receive them.
		if (!e.getCode().equals(KeyCode.ENTER)) {
			return;
		}
		// Clear the filter before reloading
		owner.filter("");
		// Now request the reload and then force a filtering
		Platform.runLater(() -> {
			owner.reload();
			owner.filter(owner.searchField.getText());
		});

		// Consuming the event stops ENTER from propagating further along the event chain.
		e.consume();
	}

}
