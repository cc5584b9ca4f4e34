/*
 * One entry of the language choice box, pairing a locale with a flag that marks the system-default
 * entry.
 */
package de.ks.editM3U.ui.settings;

import java.text.MessageFormat;
import java.util.Locale;

final class LocaleItem {

    Locale locale;
    private String displayName = "Default";
    boolean systemDefault;

    public LocaleItem(final SettingsDialog dialog, Locale locale, boolean systemDefault) {
        this.locale = locale;
        this.systemDefault = systemDefault;
        if (systemDefault == false) {
            displayName = locale.getDisplayLanguage(locale);
        }
    }

    @Override
    public String toString() {
        String format = MessageFormat.format("{0} ({1})", displayName, locale.getLanguage());
        return format;
    }

}
