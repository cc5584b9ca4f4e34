package de.ks.editM3U.search.ui;

import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

/**
 * A {@link BorderPane} row with two {@link Label} items.
 * 
 *
 */
public final class DoubleClickRow extends BorderPane {

	private Label leftLabel;
	private Label rightLabel;

	private GroupItem leftItem;
	private ChannelItem rightItem;
	private SearchBox activationHandler;

	/**
	 * 
	 * @param leftItem
	 *            the left item, must not be null
	 * @param rightItem
	 *            the right item, must not be null
	 */
	public DoubleClickRow(GroupItem leftItem, ChannelItem rightItem) {
		this.leftItem = leftItem;
		this.rightItem = rightItem;

		HBox leftDiv = new HBox();
		leftDiv.setPrefWidth(300);
		// Reading the titles here makes a null item fail at construction rather than on a later
		// click.
		final String leftText = leftItem.getTitle();
		leftLabel = new Label(leftText);
		leftDiv.getChildren().add(leftLabel);
		setLeft(leftDiv);

		// The spacer keeps at least 10 pixels between the two 300-wide halves.
		final HBox sep = new HBox();
		sep.setMinWidth(10);
		setCenter(sep);

		HBox rightDiv = new HBox();
		rightDiv.setPrefWidth(300);
		final String rightText = rightItem.getTitle();
		rightLabel = new Label(rightText);
		rightDiv.getChildren().add(rightLabel);
		setRight(rightDiv);

		setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				final int clickCount = event.getClickCount();
				// Single clicks are ignored. Only a double or further click activates the row.
				if (clickCount < 2) {
					return;
				}
				// This throws NullPointerException if setActivationHandler was not called before
				// the first double click.
				activationHandler.openItem(DoubleClickRow.this);
			}
		});
	}

	/**
	 * 
	 * @param activationHandler
	 *            the activation handler
	 */
	public final void setActivationHandler(SearchBox activationHandler) {
		this.activationHandler = activationHandler;
	}

	/**
	 * 
	 * @return the left item, is never null
	 */
	public GroupItem getLeftItem() {
		return leftItem;
	}

	/**
	 * 
	 * @return the right item, is never null
	 */
	public ChannelItem getRightItem() {
		return rightItem;
	}
}
