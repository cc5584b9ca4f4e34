/*
 * Checks a profile name as it is typed. A name that is blank, or whose profile file already
 * exists, disables the OK button. A name over 20 characters, or one the file-name check rejects,
 * is put back to the previous text.
 */
package de.ks.editM3U.profiles.ui;

import de.ks.editM3U.settings.FileFilters;

import java.io.File;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

final class ProfileNameListener implements ChangeListener<String> {
	private final TextField nameField;
	private final Button okButton;
	private ProfilePane owner;

	ProfileNameListener(ProfilePane owner, TextField nameField, Button okButton) {
		this.owner = owner;
		this.nameField=nameField;
		this.okButton=okButton;
	}
	
	@Override
	public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
		newValue=newValue.trim();
		boolean isOK=newValue.length()>0;
		if(isOK){
			// too long or invalid names are reverted to the previous text
			if(newValue.length()>20){nameField.setText(oldValue);return;}
			
			if(!FileFilters.isValidFileName(newValue)){nameField.setText(oldValue);return;}

			// Example: the trimmed text "rock" is checked against adata/profiles/rock.iemp
			// relative to the working directory. If that file exists, OK stays disabled, so a name
			// already in use is not accepted.
			String targetName =  "adata"+File.separator+"profiles"+File.separator+newValue+".iemp";
			File targetFile = new File(targetName);
			isOK = !targetFile.isFile();
		}
		
		okButton.setDisable(!isOK);
		
	}
	
	

}
