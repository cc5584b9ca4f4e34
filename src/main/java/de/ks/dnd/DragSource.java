/*
 * Callbacks a drag origin implements; installDragSource wires a node's drag-detected and drag-done
 * events to them through small forwarding handlers.
 */
package de.ks.dnd;

import javafx.scene.Node;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseEvent;

public interface DragSource {

	void onDragDetected(MouseEvent event);

	void onDragDone(DragEvent event);
	
	default void installDragSource(Node dragSource) {
		dragSource.setOnDragDetected(new DragDetectHandler(this));
		dragSource.setOnDragDone(new DragDoneHandler(this));
	}
	
}
