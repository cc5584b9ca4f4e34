/*
 * Relays each drag-over event a node receives to onDragOver of the DragTarget given at
 * construction.
 */
package de.ks.dnd;

import javafx.event.EventHandler;
import javafx.scene.input.DragEvent;

final class DragOverHandler implements EventHandler<DragEvent> {

	private DragTarget target;

	DragOverHandler(DragTarget target) {
		this.target = target;
	}

	@Override
	public final void handle(DragEvent event) {
		target.onDragOver(event);
	}

}
