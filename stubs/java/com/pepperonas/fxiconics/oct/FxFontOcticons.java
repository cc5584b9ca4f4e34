/*
 * STAND-IN for com.pepperonas.fxiconics.oct.FxFontOcticons (FxIconics library, not
 * available from any Maven registry here). Written from its caller in this project
 * (de.ks.editM3U.settings.IconFactory): only the icons used by the project exist.
 * Each constant's toString() is the glyph of the same icon in the "Octicons" font of
 * de.jensd fontawesomefx-octicons (the font returned by FxIconics.getOcticonsFont).
 */
package com.pepperonas.fxiconics.oct;

import de.jensd.fx.glyphs.octicons.OctIcon;

public class FxFontOcticons {

    public enum Icons {
        oct_diff_added(OctIcon.DIFF_ADDED);

        private final String glyph;

        Icons(OctIcon icon) {
            this.glyph = icon.unicode();
        }

        /** @return the glyph (unicode character) of this icon. */
        @Override
        public String toString() {
            return glyph;
        }
    }
}
