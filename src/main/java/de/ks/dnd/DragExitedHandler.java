/*
 * Relays each drag-exited event a node receives to onDragExited of the DragTarget it was built
 * with.
 */
package de.ks.dnd;

import javafx.event.EventHandler;
import javafx.scene.input.DragEvent;

final class DragExitedHandler implements EventHandler<DragEvent> {

	private DragTarget target;

	DragExitedHandler(DragTarget target) {
		this.target = target;
	}

	@Override
	public final void handle(DragEvent event) {
		target.onDragExited(event);
	}

}
