/*
 * A list cell for SelectableListView that records whether a drop should land above or below its
 * item. selectTop and selectBottom paint the top or bottom box with the owner's selected style and
 * record that side, while applyStyles resets both boxes to the owner's unselected style. Drawing a
 * present item is delegated to SelectableListView.renderItem, and empty or null items clear both
 * text and graphic.
 */
package de.ks.logcell;

import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.layout.HBox;

public final class DndListCell extends ListCell {

	private SelectableListView owner;
	
	private Node topBox = new HBox();
	private Node bottomBox = new HBox();
	private Node contentBox = new HBox();
	/**
	 * Starts true, so an unmarked cell reports a drop above; applyStyles restores the box styles
	 * but leaves this flag as the last selectTop or selectBottom set it.
	 */
	private boolean dropAbove = true;
	
	private Object inputItem;
	
	public DndListCell(SelectableListView owner) {
		this.owner = owner;
		applyStyles();
	}
	
	@Override
	protected final void updateItem(Object item, boolean empty) {
		super.updateItem(item, empty);
		this.inputItem = item;
		if (!empty && item!=null) {
			SelectableListView.renderItem(item, this);
		} else {
			setText(null);
			setGraphic(null);
		}
	}
	
	public final boolean isDropAbove() {
		return dropAbove;
	}

	public final Node getTopBox() {
		return topBox;
	}

	public final Node getBottomBox() {
		return bottomBox;
	}
	
	public final SelectableListView getOwner() {
		return owner;
	}

	public final void selectTop() {
		topBox.setStyle(owner.selectedStyle);
		dropAbove = true;
	}
	
	private void applyTopStyle() {
		topBox.setStyle(owner.unselectedStyle);
	}
	
	public final void selectBottom() {
		bottomBox.setStyle(owner.selectedStyle);
		dropAbove = false;
	}
	
	private void applyBottomStyle() {
		bottomBox.setStyle(owner.unselectedStyle);
	}
	
	public final void applyStyles() {
		applyTopStyle();
		applyBottomStyle();
	}
	
	public final Node getContentBox() {
		return contentBox;
	}

	public final void setContentBox(Node contentBox) {
		this.contentBox = contentBox;
	}
	
	@Override
	public final String toString() {
		return "DndListCell [inputItem=" + inputItem + ", idx=" + getIndex() + "]";
	}

	
}
