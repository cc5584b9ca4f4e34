/*
 * Loads the user-interface texts once from eMessages bundle files in adata/settings/translations.
 * The instance picks the available locale whose language matches the stored uiLang setting,
 * falling back to the system default, and builds a ResourceBundle through a class loader rooted at
 * that folder. getText looks up keys and stops the application when one is missing. Depends on
 * Settings being loadable, since the language comes from there.
 */
package de.ks.editM3U.settings.locale;

import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.Settings;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javafx.application.Platform;

/**
 * @brief Singelton for translations
 */
public final class Translations {
  private ArrayList<Locale> m_locales;
  private ResourceBundle m_bundle;
  private Locale m_locale;
  /**
   * static instance
   */
  private static Translations m_instance;

  private Translations() {
  }

  /**
   * @return Translations
   */
  public static Translations getInstance() {
    if (m_instance == null) {
      m_instance = new Translations();
      try {
        // default language
        final ArrayList<Locale> langs = m_instance.getAvailableLocales();
        final String lang = Settings.getInstance().getString("uiLang", "");
        m_instance.m_locale = Locale.getDefault();
        for (final Locale locale : langs) {
          if (locale.getLanguage().equals(lang)) {
            m_instance.m_locale = locale;
            break;
          }
        }
        // load translations
        File f = getTranslationsFolder();
        final URL[] urls = { f.toURI().toURL() };
        final URLClassLoader loader = new URLClassLoader(urls);
        // ResourceBundle resolves eMessages files through this loader and may fall back to a less
        // specific bundle; any failure lands in the catch below.
        m_instance.m_bundle = ResourceBundle.getBundle("eMessages",
            m_instance.m_locale, loader);
      } catch (final Exception le) {
        ProfileFiles.showError(le.getMessage());
        Platform.exit();
      }
    }
    return m_instance;
  }

  public final ArrayList<Locale> getAvailableLocales() {
    if (m_locales != null) {
      return m_locales;
    }
    m_locales = new ArrayList<>();
    final File trans = getTranslationsFolder();
    final BundleFileFilter filter = new BundleFileFilter();
    final String[] isoLangs = Locale.getISOLanguages();
    final String[] files = trans.list(filter);
    for (final String file : files) {
      // part between "eMessages" and the extension, e.g. "_de"
      final String suffix = file.substring(9, file.indexOf('.'));
      if (suffix.startsWith("_") == false) {
        continue;
      }
      String lang = suffix.substring(1);
      // Only plain ISO language codes are kept, so eMessages_de_DE.properties yields de_DE and is
      // dropped.
      if (Arrays.asList(isoLangs).contains(lang) == false) {
        continue;
      }
      final Locale locale = new Locale(lang);
      m_locales.add(locale);
    }
    // The sorted list stays cached in m_locales, so files added later are not seen.
    Collections.sort(m_locales, new LocaleComparator());
    return m_locales;
  }

  private static File getTranslationsFolder() {
    final String tpath = "adata" + File.separator + "settings"
      + File.separator + "translations" + File.separator;
    File trans = new File(tpath);
    return trans;
  }

  public final String getText(final String id) {
    String result = null;
    try {
      result = m_bundle.getString(id);
    } catch (final MissingResourceException le) {
      final String text = "Missing text translation";
      ProfileFiles.showError(text);
      // Platform.exit only requests shutdown, so null is still returned to the caller.
      Platform.exit();
    }
    return result;
  }
}
