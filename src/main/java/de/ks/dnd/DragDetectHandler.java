/*
 * Forwards each drag-detected mouse event a node receives to onDragDetected of the DragSource it
 * was built with.
 */
package de.ks.dnd;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class DragDetectHandler implements EventHandler<MouseEvent> {

	private DragSource source;

	DragDetectHandler(DragSource source) {
		this.source = source;
	}

	@Override
	public final void handle(MouseEvent event) {
		source.onDragDetected(event);
	}

}
