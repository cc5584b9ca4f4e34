/*
 * Saves the language chosen in the settings dialog's choice box as uiLang: an empty string for the
 * system-default entry, otherwise the locale's language code.
 */
package de.ks.editM3U.ui.settings;

import de.ks.editM3U.settings.Settings;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class LanguageListener implements ChangeListener {

    LanguageListener(SettingsDialog dialog) {
    }

    @Override
    public void changed(ObservableValue ov, Object t, Object t1) {
        LocaleItem value = (LocaleItem) t1;
        String lang = "";
        if (value.systemDefault == false) {
            lang = value.locale.getLanguage();
        }
        Settings.getInstance().setString("uiLang", lang);
    }
}
