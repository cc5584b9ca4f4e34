/*
 * Callbacks a drop target implements; installDragTarget wires a node's drag events to them, and
 * the drag-entered handler it installs calls none of them.
 */
package de.ks.dnd;

import javafx.scene.Node;
import javafx.scene.input.DragEvent;

public interface DragTarget {

	void onDragOver(DragEvent event);

	void onDragExited(DragEvent event);
	
	void onDragDropped(DragEvent event);

	/**
	 * Each setOn call replaces whatever handler the node already had for that event type.
	 */
	default void installDragTarget(Node dragTarget) {
		dragTarget.setOnDragEntered(new DragEnteredHandler(this));
		dragTarget.setOnDragOver(new DragOverHandler(this));
		dragTarget.setOnDragExited(new DragExitedHandler(this));
		dragTarget.setOnDragDropped(new DropHandler(this));
	}
}
