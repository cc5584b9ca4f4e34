package de.ks.dnd;

import javafx.event.EventHandler;
import javafx.scene.input.DragEvent;

/**
 * Forwards drag-dropped events to the target it was built with.
 */
final class DropHandler implements EventHandler<DragEvent> {

	private DragTarget target;

	DropHandler(DragTarget target) {
		this.target = target;
	}

	@Override
	public final void handle(DragEvent event) {
		target.onDragDropped(event);
	}

}
