/*
 * Shows a modal dialog with two tabs that list the profile's blacklisted channel titles and URLs.
 * It works on copies of both sets, so nothing reaches the profile until the user confirms. The
 * list handlers get this object: ListClickHandler calls previewSelectedUrls on a double click, and
 * setOverwrite sets the changed flag. On OK, and only when that flag is set, the copies replace
 * the profile's sets and the profile is saved.
 */
package de.ks.editM3U.blacklist;

import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Optional;
import java.util.TreeSet;

import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public final class BlacklistDialog {

	private Dialog dialog;

	/**
	 * Working copies of the profile's blacklist sets, filled in show() and written back only on a
	 * confirmed change.
	 */
	TreeSet<String> channels;
	TreeSet<String> urls;

	ListView urlList;

	/**
	 * Must be true when OK is pressed for the copies to be stored; it is set through setOverwrite.
	 */
	boolean changed = false;

	public final void show() {

		// copy blacklist-entries to preview them before storing changes
		ProfileModel pModel = ViewRegistry.getProfileManager().getProfile();
		
		TreeSet<String> bLT = pModel.getBlackListTitles();
		// Copying means edits followed by Cancel leave the profile's own set untouched.
		channels = new TreeSet<String>(bLT);
		
		TreeSet<String> bLU = pModel.getBlackListUrls();
		urls = new TreeSet<String>(bLU);

		dialog = new Dialog();
		
		Window mainWindow = ViewRegistry.getMainWindow();
		dialog.initOwner(mainWindow);
		
		// Window-title
		String winTitle = Translations.getInstance().getText("ediBlackList");
		dialog.setTitle(winTitle);

		VBox vb = new VBox();
		dialog.getDialogPane().setContent(vb);

		double width = 500.0;
		TabPane blackTabs = new TabPane();
		blackTabs.setMinWidth(width);

		// First tab - titles of channels
		String tabTitle = Translations.getInstance().getText("tabTitleTxt");
		Tab tabTitles = new Tab(tabTitle);
		ListView titleList = new ListView();
		titleList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// Since the source is a TreeSet, the list shows the titles in sorted order.
		ArrayList<String> chLst = new ArrayList<String>(channels);
		titleList.getItems().addAll(chLst);
		titleList.setOnKeyPressed(new ListKeyHandler(this, titleList));
		tabTitles.setContent(titleList);

		// blacklisted urls
		tabTitle = Translations.getInstance().getText("tabUrlsTxt");
		Tab tabUrls = new Tab(tabTitle);
		urlList = new ListView();
		urlList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		ArrayList<String> ulLst = new ArrayList<String>(urls);
		urlList.getItems().addAll(ulLst);
		urlList.setOnKeyPressed(new PlaylistKeyHandler(this));
		urlList.setOnMouseClicked(new ListClickHandler(this));

		tabUrls.setContent(urlList);

		blackTabs.getTabs().addAll(tabTitles, tabUrls);
		vb.getChildren().addAll(blackTabs);

		ButtonType applyButtonType = ButtonType.OK;
		ButtonType cancelButtonType = ButtonType.CANCEL;
		dialog.getDialogPane().getButtonTypes()
				.addAll(applyButtonType, cancelButtonType);

		// Only OK maps to TRUE; Cancel or closing the window yields null, which showAndWait turns
		// into an empty Optional, so nothing is stored.
		dialog.setResultConverter(dialogButton -> {
			if (dialogButton == applyButtonType) {
				return Boolean.TRUE;
			}
			return null;
		});

		// Blocks until the dialog is closed, so the flag and copies below reflect all edits made
		// meanwhile.
		Optional<Boolean> result = dialog.showAndWait();
		if (result.isPresent()) {
			if (changed) {
				ProfileModel pm = ViewRegistry.getProfileManager().getProfile();
				
				pm.setBlackListTitles(channels);
				pm.setBlackListUrls(urls);
				
				ViewRegistry.getProfileManager().saveProfile();
			}
		}
	}

	final void setOverwrite(boolean changed) {
		this.changed = changed;
	}

	/** Previews the selected URLs in the player (ENTER or double click). */
	final void previewSelectedUrls() {
		// Each selected URL becomes a ChannelItem titled with its 1-based position; for example,
		// three selections give the titles 1, 2 and 3.
		ObservableList<String> sels = urlList.getSelectionModel().getSelectedItems();
		
		ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
		int cntr = 1;
		
		for (String str : sels){
			ChannelItem ch = new ChannelItem();
			ch.setTitle(String.valueOf(cntr));
			// A string that is not a valid URI still yields an item, only without a URI set by
			// this call.
			try {
				ch.setUri(new URI(str));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			channels.add(ch);
			cntr++;
		}
		ProfileFiles.previewPlaylist(channels);
	}
}
