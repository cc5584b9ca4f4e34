/*
 * Handles drag-entered events for a target node; its handle body is empty, so entering calls no
 * DragTarget method.
 */
package de.ks.dnd;

import javafx.event.EventHandler;
import javafx.scene.input.DragEvent;

final class DragEnteredHandler implements EventHandler<DragEvent> {

	private DragTarget target;

	DragEnteredHandler(DragTarget target) {
		this.target = target;
	}

	@Override
	public final void handle(DragEvent event) {
	}

}
