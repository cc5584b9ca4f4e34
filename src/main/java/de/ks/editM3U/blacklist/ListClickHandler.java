/*
 * Mouse handler for the blacklist URL list that starts the dialog's preview of the selected URLs
 * on a double click with the primary button.
 */
package de.ks.editM3U.blacklist;

import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.settings.ProfileFiles;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

final class ListClickHandler implements EventHandler<MouseEvent> {
	private BlacklistDialog dialog;

	ListClickHandler(BlacklistDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handle(MouseEvent ev) {
		if (ev.getButton().equals(MouseButton.PRIMARY)) {
			// Single clicks and other buttons are ignored, so selecting entries never starts a
			// preview.
			if (ev.getClickCount() == 2) {
				dialog.previewSelectedUrls();
			}
		}
	}

}
