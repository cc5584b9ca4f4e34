/*
 * Asks whether to save the modified profile before going on, with a checkbox stored as the
 * dontAskSaveDirtyProfile setting. Yes saves through the profile manager from the button's own
 * handler. Yes and No then both give CONTINUE_ACTION, and any other outcome gives CANCEL_ACTION.
 */
package de.ks.editM3U.ui.items;

import de.ks.editM3U.settings.CloseAction;
import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public final class SaveProfileDialog extends Dialog{
	
	public SaveProfileDialog() {
		super();
		initOwner(ViewRegistry.getMainWindow());
		setTitle(Translations.getInstance().getText("menuSaveProfile"));
		
		VBox box = new VBox();
		box.setPadding(new Insets(10, 30, 10, 30));
		getDialogPane().setContent(box);

		VBox question = new VBox();
		question.setPadding(new Insets(20, 0, 20, 0));
		String qText = Translations.getInstance().getText("askSaveProfile");
		Label l = new Label(qText);
		l.setFont(new Font(20));
		question.getChildren().add(l);
		box.getChildren().add(question);
		
		String cText = Translations.getInstance().getText("dontAscAgainTxt");
		CheckBox checkBox = new CheckBox(cText);
		// The checkbox starts from the stored value, which is false if the setting was never
		// written.
		boolean selected = Settings.getInstance().getBoolean("dontAskSaveDirtyProfile", false);
		checkBox.setSelected(selected);
		// Each toggle is written at once, so it sticks even if the user then cancels.
		checkBox.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> Settings.getInstance().setBoolean("dontAskSaveDirtyProfile", newValue));
		HBox b = new HBox(checkBox);
		box.getChildren().add(b);
		
		getDialogPane().getButtonTypes().addAll(ButtonType.YES, ButtonType.NO, ButtonType.CANCEL);
		
		Button butYes = (Button) getDialogPane().lookupButton(ButtonType.YES);
		// The save runs in this action handler, and the dialog still closes with YES as its button
		// result.
		butYes.setOnAction(event -> ViewRegistry.getProfileManager().saveProfile());
		
		// Cancel gives CANCEL_ACTION, so the caller can stop the close that triggered the
		// question.
		setResultConverter(param -> 
			param==ButtonType.YES || param==ButtonType.NO ? 
					CloseAction.CONTINUE_ACTION : 
					CloseAction.CANCEL_ACTION);

	}
}
