/*
 * Builds a DndListCell per call and installs the owner's drag source and target handlers on it.
 */
package de.ks.logcell;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

final class LogCellFactory implements Callback<ListView, ListCell> {

	private SelectableListView owner;
	
	LogCellFactory(SelectableListView owner) {
		this.owner = owner;
	}

	@Override
	public final ListCell call(ListView listView) {
		// Throws ClassCastException unless called with a SelectableListView.
		SelectableListView lv = (SelectableListView) listView;
		DndListCell cell = new DndListCell(lv);
		owner.installDragSource(cell);
		owner.installDragTarget(cell);
		return cell;
	}
}
