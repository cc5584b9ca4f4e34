/*
 * STAND-IN for com.pepperonas.fxiconics.gmd.FxFontGoogleMaterial (FxIconics library, not
 * available from any Maven registry here). Written from its caller in this project
 * (de.ks.editM3U.settings.IconFactory): only the icons used by the project exist.
 * Each constant's toString() is the glyph of the same icon in the Google "Material Icons"
 * font of de.jensd fontawesomefx-materialicons (the font returned by
 * FxIconics.getGoogleMaterialFont).
 */
package com.pepperonas.fxiconics.gmd;

import de.jensd.fx.glyphs.materialicons.MaterialIcon;

public class FxFontGoogleMaterial {

    public enum Icons {
        gmd_arrow_forward(MaterialIcon.ARROW_FORWARD),
        gmd_cast(MaterialIcon.CAST),
        gmd_cast_connected(MaterialIcon.CAST_CONNECTED),
        gmd_delete(MaterialIcon.DELETE),
        gmd_directions_run(MaterialIcon.DIRECTIONS_RUN),
        gmd_library_books(MaterialIcon.LIBRARY_BOOKS),
        gmd_note_add(MaterialIcon.NOTE_ADD),
        gmd_save(MaterialIcon.SAVE),
        gmd_settings_power(MaterialIcon.SETTINGS_POWER),
        gmd_sync_disabled(MaterialIcon.SYNC_DISABLED),
        gmd_theaters(MaterialIcon.THEATERS),
        gmd_view_headline(MaterialIcon.VIEW_HEADLINE);

        private final String glyph;

        Icons(MaterialIcon icon) {
            this.glyph = icon.unicode();
        }

        /** @return the glyph (unicode character) of this icon. */
        @Override
        public String toString() {
            return glyph;
        }
    }
}
