/*
 * Writes each new value of the connection-timeout spinner straight into the settings as
 * maxConnectionTimeout; SettingsDialog later saves or restores it.
 */
package de.ks.editM3U.ui.settings;

import de.ks.editM3U.settings.Settings;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class ConnectionTimeoutListener implements ChangeListener {

    ConnectionTimeoutListener(SettingsDialog dialog) {

    }

    @Override
    public void changed(ObservableValue ov, Object t, Object t1) {
        Integer value = (Integer) t1;
        Settings.getInstance().setInt("maxConnectionTimeout", value);
    }
}
