package de.ks.editM3U.settings;

import com.pepperonas.fxiconics.FxIconics;

import java.util.HashMap;

import javafx.scene.text.Font;

/**
 * Two-level cache from icon-set letter to size to font, so each font is loaded once per size.
 */
public final class FontCache {
    private HashMap cache = new HashMap();

    public FontCache() {
        super();
    }

    /**
     * Returns the cached font for the icon set selected by the first character of the icon code
     * and the given size. Unknown icon sets yield {@code null}.
     */
    public final Font getFont(String iconCode, int size) {
        // The first letter selects the set; for example, "gmd_..." uses 'g'. An empty code throws
        // StringIndexOutOfBoundsException.
        Character iconSet = iconCode.charAt(0);
        HashMap sizes;
        if ((sizes = (HashMap) cache.get(iconSet)) == null) {
            sizes = new HashMap();
            cache.put(iconSet, sizes);
        }

        Font font;
        if ((font = (Font) sizes.get(size)) == null) {
            if (iconSet.charValue() == 'g') {
                font = FxIconics.getGoogleMaterialFont(size);
            } else if (iconSet.charValue() == 'c') {
                font = FxIconics.getCommunityMaterialFont(size);
            } else if (iconSet.charValue() == 'f') {
                font = FxIconics.getAwesomeFont(size);
            } else if (iconSet.charValue() == 'o') {
                font = FxIconics.getOcticonsFont(size);
            } else if (iconSet.charValue() == 'm') {
                font = FxIconics.getMeteoconsFont(size);
            }
            // An unknown set stores null, which the check above treats as a miss, so such codes
            // are looked up again on every call.
            sizes.put(size, font);
        }
        return font;
    }
}
