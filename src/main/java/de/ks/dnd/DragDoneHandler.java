/*
 * Passes each drag-done event a node receives straight to onDragDone of the DragSource given at
 * construction.
 */
package de.ks.dnd;

import javafx.event.EventHandler;
import javafx.scene.input.DragEvent;

final class DragDoneHandler implements EventHandler<DragEvent> {

	private DragSource source;

	DragDoneHandler(DragSource source) {
		this.source = source;
	}

	@Override
	public final void handle(DragEvent event) {
		source.onDragDone(event);
	}

}
