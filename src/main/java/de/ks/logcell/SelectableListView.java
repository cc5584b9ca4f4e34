/*
 * A ListView whose cells show item nodes and move them, within one list or between lists, by drag
 * and drop. onDragDetected records the source list and item in static fields that every instance
 * shares, so whichever list receives the drop can find them; the dragboard carries only a marker
 * string under each drag format. onDragOver accepts the drag only after one started here and only
 * if the dragboard holds one of the drop formats, and it marks the top or bottom half of the
 * target cell. handleDragDropped turns that mark into an insert index and calls moveItem, which
 * moves the source's selected items; listeners learn of the change through the itemsChanged
 * toggle.
 */
package de.ks.logcell;

import java.util.ArrayList;

import de.ks.dnd.DragSource;
import de.ks.dnd.DragTarget;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.Node;
import javafx.scene.control.ListView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.VBox;

/**
 * A list of item nodes that can be reordered and moved to other lists by drag and drop.
 */
public class SelectableListView extends ListView implements DragSource, DragTarget {
	/**
	 * Set by onDragDetected and read by handleDragDropped in whichever list receives the drop.
	 */
	protected static SelectableListView dragSource;
	protected static Object draggedItem;
	protected static final TransferMode transferMode = TransferMode.MOVE;
	/**
	 * Gates onDragOver: a drag that carries a matching format is refused unless markDragStarted
	 * ran first.
	 */
	private static boolean dragStarted = false;

	final String selectedStyle = "-fx-background-color: #25B755; -fx-min-height: 3; -fx-pref-height: 3;";
	final String unselectedStyle = "-fx-background-color: transparent; -fx-min-height: 3; -fx-pref-height: 3;";

	/**
	 * Formats that onDragDetected puts on the dragboard; the list starts empty, and an empty list
	 * puts nothing on it.
	 */
	protected final ArrayList<DataFormat> dragFormats = new ArrayList<>();
	/**
	 * At least one of these must be on the dragboard for onDragOver to accept; with the list
	 * empty, anyMatch is false and no drop is accepted.
	 */
	protected final ArrayList<DataFormat> dropFormats = new ArrayList<>();

	// toggled whenever a drop changed the items of this list
	private final BooleanProperty itemsChanged = new SimpleBooleanProperty(false);
	/**
	 * Set by moveItem on a source whose items are a FilteredList, which cannot be changed
	 * directly, so the moved items are recorded here instead of being removed.
	 */
	private ArrayList movedItems;

	public SelectableListView() {
		setCellFactory(new LogCellFactory(this));
	}

	/** Shows the item node between the cell's drop marks above and below. */
	static void renderItem(Object item, DndListCell cell) {
		// a node moved out of its parent loses its context menu: keep it where the cell shows it
		if (((Node) item).getParent() != cell.getContentBox()) {
			// The VBox is rebuilt only when the node is not already inside the cell's content box;
			// adding the node to the new box takes it out of its old parent.
			cell.setContentBox(new VBox(cell.getTopBox(), (Node) item, cell.getBottomBox()));
		}
		// The text is cleared so that the cell shows only the graphic.
		cell.setText(null);
		cell.setGraphic(cell.getContentBox());
	}

	public final BooleanProperty itemsChangedProperty() {
		return itemsChanged;
	}

	public final void refreshList() {
		// Flipping the value makes change listeners fire on every call; two calls in a row leave
		// the value where it started.
		itemsChanged.set(!itemsChanged.get());
	}

	public final ArrayList getMovedItems() {
		return movedItems;
	}

	public final void setMovedItems(ArrayList movedItems) {
		this.movedItems = movedItems;
	}

	/** The item node handles its own drags, e.g. a TaskPane. */
	protected final void setupItem(Node node) {
		installDragSource(node);
		installDragTarget(node);
	}

	protected final void markDragStarted() {
		dragStarted = true;
	}

	protected final void clearDragSource() {
		dragStarted = false;
	}

	@Override
	public void onDragDetected(MouseEvent event) {
		// cellOf walks up from the event source because the handlers may sit on an item node (see
		// setupItem) rather than on the cell; empty cells start no drag.
		DndListCell cell = cellOf(event.getSource());
		if (cell == null || cell.isEmpty()) {
			return;
		}
		Dragboard db = cell.startDragAndDrop(transferMode);
		ClipboardContent cc = new ClipboardContent();
		for (DataFormat format : dragFormats) {
			cc.put(format, "useStaticSourceList");
		}
		db.setContent(cc);
		dragSource = this;
		// The recorded item is only bookkeeping: moveItem moves the source's selection, not this
		// item.
		draggedItem = cell.getItem();
		markDragStarted();
		event.consume();
	}

	@Override
	public void onDragDone(DragEvent event) {
		clearDragSource();
		event.consume();
	}

	@Override
	public void onDragOver(DragEvent event) {
		// The drag is accepted only if the dragboard holds at least one of this list's drop
		// formats.
		boolean accepted = dragStarted && dropFormats.stream().anyMatch(event.getDragboard()::hasContent);
		DndListCell cell = cellOf(event.getSource());
		if (accepted && cell != null) {
			event.acceptTransferModes(transferMode);
			cell.applyStyles();
			Node target = (Node) event.getSource();
			// The upper half of the target node selects the top mark and the lower half the bottom
			// mark; with a height of 40, y = 15 picks the top and y = 30 the bottom.
			if (event.getY() < target.getLayoutBounds().getHeight() / 2) {
				cell.selectTop();
			} else {
				cell.selectBottom();
			}
		}
		event.consume();
	}

	@Override
	public void onDragExited(DragEvent event) {
		DndListCell cell = cellOf(event.getSource());
		if (cell != null) {
			cell.applyStyles();
		}
	}

	@Override
	public final void onDragDropped(DragEvent event) {
		handleDragDropped(event);
		DndListCell cell = cellOf(event.getSource());
		if (cell != null) {
			cell.applyStyles();
		}
	}

	public void handleDragDropped(DragEvent event) {
		clearDragSource();
		DndListCell cell = cellOf(event.getSource());
		// A list shown through a FilteredList takes no items, but the drop is still marked
		// completed below.
		boolean fixedList = getItems() instanceof FilteredList;
		if (cell != null && dragSource != null && !fixedList) {
			// The index is clamped to the list size; dropping below a filled cell inserts after
			// it, so cell 2 with the bottom mark gives index 3, while an empty cell keeps the
			// clamped index, which appends.
			int index = Math.min(cell.getIndex(), getItems().size());
			if (!cell.isEmpty() && !cell.isDropAbove()) {
				index++;
			}
			moveItem(dragSource, index);
		}
		// Reported as completed even when nothing was moved.
		event.setDropCompleted(true);
		event.consume();
	}

	/** Moves the selected items of the source list to the given position of this list. */
	protected void moveItem(SelectableListView source, int insertIndex) {
		ObservableList items = getItems();
		ObservableList sourceItems = source.getItems();
		// The selection is copied because removing the items and clearing the selection change the
		// live selected-items list.
		ArrayList moved = new ArrayList(source.getSelectionModel().getSelectedItems());
		for (Object item : moved) {
			// Each moved item that already sits before the insert point lowers the index by one,
			// since removing it shifts the later items up; for A, B, C with A dropped at 3, the
			// index becomes 2, and B, C plus A at 2 gives B, C, A.
			int index = items.indexOf(item);
			if (index >= 0 && index < insertIndex) {
				insertIndex--;
			}
		}
		// A filtered source keeps its items and only records them through setMovedItems.
		if (sourceItems instanceof FilteredList) {
			source.setMovedItems(moved);
		} else {
			sourceItems.removeAll(moved);
		}
		items.addAll(insertIndex, moved);
		// Afterwards exactly the moved items are selected at their new places.
		getSelectionModel().clearSelection();
		for (Object item : moved) {
			getSelectionModel().select(item);
		}
		// Both lists toggle their flag, but a reorder within one list toggles it only once.
		source.refreshList();
		if (source != this) {
			refreshList();
		}
	}

	private static DndListCell cellOf(Object source) {
		Node node = (Node) source;
		while (node != null && !(node instanceof DndListCell)) {
			node = node.getParent();
		}
		// Null when no ancestor is a DndListCell.
		return (DndListCell) node;
	}
}
