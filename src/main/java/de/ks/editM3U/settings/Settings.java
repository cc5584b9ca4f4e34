/*
 * Keeps the application's key-value settings in one lazily created Properties object loaded from
 * adata/settings/setts.properties, and writes it back on demand. Typed getters read a key and,
 * when it is absent, store the default so that the next save persists it; setters change only
 * memory until saveProperties runs. A backup copy can be taken and later swapped in to undo edits.
 * Static helpers remember the last input and output folders and save at once when they change.
 */
package de.ks.editM3U.settings;

import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import javafx.application.Platform;

public final class Settings {
  /**
   * Created on the first getInstance call; the static folder helpers below also go through it.
   */
  private static Settings m_instance;

  private Properties m_properties;
  private Properties m_backupProperties;

  /**
   * @return {@link Settings}
   */
  public static Settings getInstance() {
    // The instance is assigned before loading, so a failed load still leaves it in place;
    // Platform.exit only asks the FX toolkit to stop, and the instance is returned either way.
    if (m_instance == null) {
      m_instance = new Settings();
      try {
        m_instance.loadProperties();
      } catch (final Exception lf) {
        Platform.exit();
      }
    }
    return m_instance;
  }

  private Properties loadProperties() throws IOException {
    if (m_properties == null) {
      final String path = "adata" + File.separator + "settings" + File.separator + "setts.properties";
      // The empty Properties is set before the file is opened, so when the file is missing
      // m_properties stays empty rather than null.
      m_properties = new Properties();
      FileInputStream in = null;
      try {
        in = new FileInputStream(path);
        m_properties.load(in);
      } finally {
        if (in != null) {
          in.close();
        }
      }
    }
    return m_properties;
  }

  public final void saveProperties() {
    if (m_properties == null) {
      return;
    }
    final String path = "adata" + File.separator + "settings" + File.separator + "setts.properties";
    try {
      try (FileWriter in = new FileWriter(path)) {
        m_properties.store(in, null);
      }
    } catch (final Exception le) {
      final String errorMsg = Translations.getInstance().getText("noSaveSettings");
      ProfileFiles.showError(errorMsg);
    }
    // Runs after both a successful and a failed write.
    ViewRegistry.getSettingsCache().reload();
  }

  public final int getInt(final String prop, final int defValue) {
    final String value = m_properties.getProperty(prop);
    int result = defValue;
    if (value == null) {
      String str = String.valueOf(defValue);
      // Writing the default back means a later saveProperties stores it, e.g. getInt("x", 5) on a
      // missing key returns 5 and leaves x=5 in the properties.
      m_properties.setProperty(prop, str);
    } else {
      // A stored value that is not an integer makes Integer.parseInt throw NumberFormatException
      // to the caller.
      result = Integer.parseInt(value);
    }
    return result;
  }

  public final void setInt(final String prop, final int value) {
    String str = String.valueOf(value);
    m_properties.setProperty(prop, str);
  }

  public final String getString(final String prop, final String defValue) {
    final String value = m_properties.getProperty(prop);
    String result = defValue;
    if (value == null) {
      m_properties.setProperty(prop, defValue);
    } else {
      result = value;
    }
    return result;
  }

  public final void setString(final String prop, final String value) {
    m_properties.setProperty(prop, value);
  }

  public final double getDouble(final String prop, final double defValue) {
    final String value = m_properties.getProperty(prop);
    double result = defValue;
    if (value == null) {
      String str = String.valueOf(defValue);
      m_properties.setProperty(prop, str);
    } else {
      result = Double.parseDouble(value);
    }
    return result;
  }

  public final void setDouble(final String prop, final double value) {
    String str = String.valueOf(value);
    m_properties.setProperty(prop, str);
  }

  public final boolean getBoolean(final String prop, final boolean defValue) {
    final String value = m_properties.getProperty(prop);

    boolean result = defValue;
    if (value == null) {
      m_properties.setProperty(prop, String.valueOf(defValue));
    } else {
      // Boolean.parseBoolean yields true only for "true" in any letter case; other text such as
      // "yes" gives false.
      result = Boolean.parseBoolean(value);
    }
    return result;
  }

  public final void setBoolean(final String prop, final boolean value) {
    String str = String.valueOf(value);
    m_properties.setProperty(prop, str);
  }

  public final void backupProperties() {
    m_backupProperties = (Properties) CommonUtils.deepCopy(m_properties);
  }

  public final void restoreProperties() {
    // Requires an earlier backupProperties call, otherwise m_properties becomes null; afterwards
    // both fields refer to the same object until the next backup.
    m_properties = m_backupProperties;
  }

  public static File getInputFolder() {
    final String sta = "outLists" + File.separator;
    final File start = new File(sta);
    final String path = Settings.getInstance().getString("lastInputFolder", sta);
    // The default path is returned without a directory check; any other stored path is used only
    // if it still names an existing directory, so a deleted folder falls back to outLists.
    if (sta.equals(path)) {
      return start;
    }
    File folder = new File(path);
    if (folder.isDirectory()) {
      return folder;
    }
    return start;
  }

  public static void setInputFolder(final File folder) {
    // Reading with default "" stores an empty value when the key is missing; the file is written
    // only when the path differs, so picking the same folder again causes no save.
    if (Settings.getInstance().getString("lastInputFolder", "").equals(folder.getPath()) == false) {
      final String path = folder.getPath();
      Settings.getInstance().setString("lastInputFolder", path);
      Settings.getInstance().saveProperties();
    }
  }

  public static File getOutputFolder() {
    final String sta = "outLists" + File.separator;
    final File start = new File(sta);
    final String path = Settings.getInstance().getString("lastOutputFolder", sta);
    if (sta.equals(path)) {
      return start;
    }
    File folder = new File(path);
    if (folder.isDirectory()) {
      return folder;
    }
    return start;
  }

  public static void setOutputFolder(final File folder) {
    if (Settings.getInstance().getString("lastOutputFolder", "").equals(folder.getPath()) == false) {
      final String path = folder.getPath();
      Settings.getInstance().setString("lastOutputFolder", path);
      Settings.getInstance().saveProperties();
    }
  }

  public final void clearProperties() {
    if (m_properties != null) {
      m_properties.clear();
    }
    if (m_backupProperties != null) {
      m_backupProperties.clear();
    }
  }
}
