/*
 * Renders one rename pair as a row: the source label on the left, an arrow icon in the middle and
 * the target label on the right, each side 300 wide. A context menu offers two actions: editing
 * through a RenameEditor on the enclosing ListView, and copying the title. When the editor is
 * confirmed, the item passes itself to the owning RenameDialog's addEntry. Equality and hashing
 * use only the source, so two items with the same source but different targets count as equal.
 */
package de.ks.editM3U.playlist.rename;

import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.items.ChannelLabelPane;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.keys.RenameEditor;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.HBox;

/**
 * Used in the {@link RenameDialog} to render a single item.
 * 
 *
 */
public final class RenamingListItem extends ChannelBaseItem {
	private String source;
	private String target;
	private ChannelLabelPane sourceLabel;
	private ChannelLabelPane targetLabel;
	/**
	 * Receives addEntry after a confirmed edit. The constructor contract requires it to be
	 * non-null.
	 */
	private RenameDialog listener;

	/**
	 * 
	 * @param source
	 *            the source string
	 * @param target
	 *            the target string
	 * @param listener
	 *            the listener to notify on changes, must not be null
	 */
	public RenamingListItem(String source, String target, RenameDialog listener) {
		this.source = source;
		this.target = target;
		this.listener = listener;

		HBox leftDiv = new HBox();
		leftDiv.setPrefWidth(300);
		// Source has no setter, so this label is filled only here. Only targetLabel is updated
		// later, by refreshStatus.
		sourceLabel = new ChannelLabelPane(this.source);
		leftDiv.getChildren().add(sourceLabel);
		setLeft(leftDiv);

		final Node icon = IconFactory.createIcon("gmd_arrow_forward");
		final Label arrow = new Label();
		arrow.setGraphic(icon);
		setCenter(arrow);

		HBox rightDiv = new HBox();
		rightDiv.setPrefWidth(300);
		targetLabel = new ChannelLabelPane(target);
		rightDiv.getChildren().add(targetLabel);
		setRight(rightDiv);

		// A fresh menu is built on every request and shown at the pointer's screen position.
		setOnContextMenuRequested(e -> {
			final ContextMenu contextMenu = createContextMenu();
			contextMenu.show(RenamingListItem.this, e.getScreenX(),
					e.getScreenY());
		});
	}

	@Override
	public final void refreshStatus() {
		// Pushes the stored target into the label. setTarget alone does not change what is shown.
		targetLabel.setText(target);
	}

	@Override
	protected final ContextMenu createContextMenu() {
		final ContextMenu result = new ContextMenu();
		final String editText = Translations.getInstance().getText(
				"editBtnTxt");
		final MenuItem edit = new MenuItem(editText);
		edit.setOnAction(e -> {
			openEditor();
		});

		final MenuItem copyTitle = ProfileFiles.createCopyTitleItem();
		copyTitle.setOnAction(e -> {
			ProfileFiles.copyToClipboard(this);
		});

		result.getItems().addAll(edit, copyTitle);
		return result;
	}

	@Override
	protected final void openEditor() {
		// On null no editor is opened, so the menu's edit entry does nothing for an item outside a
		// ListView.
		final ListView listView = getListView();
		if (listView == null) {
			return;
		}
		final RenameEditor editor = new RenameEditor(listView);
		final boolean ok = editor.showDialog();
		// Only a confirmed editor leads to addEntry. A cancelled one leaves the dialog untouched.
		if (ok) {
			listener.addEntry(this);
		}
	}

	@Override
	public final ListView getListView() {
		return CommonUtils.findAncestor(this, ListView.class);
	}

	/**
	 * 
	 * @return the source
	 */
	public final String getSource() {
		return source;
	}

	/**
	 * 
	 * @return the target
	 */
	public final String getTarget() {
		return target;
	}

	/**
	 * Changes the target of this item.
	 * 
	 * @param target
	 *            the target to set
	 */
	public final void setTarget(final String target) {
		// Stores the value without updating the label. Call refreshStatus to display it.
		this.target = target;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only source is hashed, matching equals. For example, items a→x and a→y get the same hash
		// and compare equal.
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final RenamingListItem other = (RenamingListItem) obj;
		if (source == null) {
			if (other.source != null) {
				return false;
			}
		} else if (!source.equals(other.source)) {
			return false;
		}
		return true;
	}

	@Override
	public final String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("RenamingListItem [source=");
		builder.append(source);
		builder.append(", target=");
		builder.append(target);
		builder.append("]");
		return builder.toString();
	}

}
