/*
 * STAND-IN for com.pepperonas.fxiconics.awf.FxFontAwesome (FxIconics library, not
 * available from any Maven registry here). Written from its caller in this project
 * (de.ks.editM3U.settings.IconFactory): only the icons used by the project exist.
 * Each constant's toString() is the glyph of the same icon in the "FontAwesome" 4.7 font
 * of de.jensd fontawesomefx-fontawesome (the font returned by FxIconics.getAwesomeFont).
 */
package com.pepperonas.fxiconics.awf;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;

public class FxFontAwesome {

    public enum Icons {
        faw_edit(FontAwesomeIcon.EDIT),
        faw_exclamation_circle(FontAwesomeIcon.EXCLAMATION_CIRCLE),
        // fa-file-o (U+F016) is named FILE_ALT in de.jensd
        faw_file_o(FontAwesomeIcon.FILE_ALT),
        // fa-files-o (U+F0C5) is named FILES_ALT in de.jensd
        faw_files_o(FontAwesomeIcon.FILES_ALT),
        faw_gears(FontAwesomeIcon.GEARS),
        faw_list_ol(FontAwesomeIcon.LIST_OL),
        faw_sort_alpha_asc(FontAwesomeIcon.SORT_ALPHA_ASC),
        faw_tasks(FontAwesomeIcon.TASKS);

        private final String glyph;

        Icons(FontAwesomeIcon icon) {
            this.glyph = icon.unicode();
        }

        /** @return the glyph (unicode character) of this icon. */
        @Override
        public String toString() {
            return glyph;
        }
    }
}
