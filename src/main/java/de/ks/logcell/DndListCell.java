package de.ks.logcell;

import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.layout.HBox;

public final class DndListCell extends ListCell {

	private SelectableListView owner;
	
	private Node leftBox = new HBox();
	private Node rightBox = new HBox();
	private Node contentBox = new HBox();
	private boolean leftActive = true;
	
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
	
	public final boolean isLeftActive() {
		return leftActive;
	}

	public final Node getLeftBox() {
		return leftBox;
	}

	public final Node getRightBox() {
		return rightBox;
	}
	
	public final SelectableListView getOwner() {
		return owner;
	}

	public final void selectLeft() {
		leftBox.setStyle(owner.selectedStyle);
		leftActive = true;
	}
	
	private void applyLeftStyle() {
		leftBox.setStyle(owner.unselectedStyle);
	}
	
	public final void selectRight() {
		rightBox.setStyle(owner.selectedStyle);
		leftActive = false;
	}
	
	private void applyRightStyle() {
		rightBox.setStyle(owner.unselectedStyle);
	}
	
	public final void applyStyles() {
		applyLeftStyle();
		applyRightStyle();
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
