/*
 * Orders Locale objects by their language code alone; the casts throw ClassCastException for any
 * other type.
 */
package de.ks.editM3U.settings.locale;

import java.util.Comparator;
import java.util.Locale;

final class LocaleComparator implements Comparator {
  @Override
  public final int compare(final Object obj1, final Object obj2) {
    final Locale lang1 = (Locale) obj1;
    final Locale lang2 = (Locale) obj2;
    return lang1.getLanguage().compareTo(lang2.getLanguage());
  }
}
