/*
 * Accepts file names that start with eMessages and end in .properties, ignoring the folder, to
 * find translation bundle files.
 */
package de.ks.editM3U.settings.locale;

import java.io.File;
import java.io.FilenameFilter;

final class BundleFileFilter implements FilenameFilter {
  @Override
  public final boolean accept(final File dir, final String name) {
    final String start = "eMessages";
    final String end = ".properties";
    if (name.startsWith(start) && name.endsWith(end)) {
      return true;
    }
    return false;
  }
}
