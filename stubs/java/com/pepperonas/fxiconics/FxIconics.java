/*
 * STAND-IN for com.pepperonas.fxiconics.FxIconics (FxIconics library, not available from any
 * Maven registry here). Written from its callers in this project
 * (de.ks.editM3U.settings.FontCache): only the members called there exist.
 * The icon fonts are taken from the de.jensd fontawesomefx-* jars, which are regular
 * dependencies of this project; each font is loaded from the .ttf resource inside its jar.
 * Caching per size is left to the caller (FontCache caches).
 */
package com.pepperonas.fxiconics;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.materialdesignicons.MaterialDesignIcon;
import de.jensd.fx.glyphs.materialicons.MaterialIcon;
import de.jensd.fx.glyphs.octicons.OctIcon;
import de.jensd.fx.glyphs.weathericons.WeatherIcon;

import java.io.IOException;
import java.io.InputStream;

import javafx.scene.text.Font;

public final class FxIconics {

    private FxIconics() {
    }

    /** Google Material icons (gmd_*): "Material Icons" from fontawesomefx-materialicons. */
    public static Font getGoogleMaterialFont(int size) {
        return load(MaterialIcon.class, "MaterialIcons-Regular.ttf", size);
    }

    /** Community Material Design icons (cmd_*): "Material Design Icons" from fontawesomefx-materialdesignfont. */
    public static Font getCommunityMaterialFont(int size) {
        return load(MaterialDesignIcon.class, "materialdesignicons-webfont.ttf", size);
    }

    /** Font Awesome icons (faw_*): "FontAwesome" from fontawesomefx-fontawesome. */
    public static Font getAwesomeFont(int size) {
        return load(FontAwesomeIcon.class, "fontawesome-webfont.ttf", size);
    }

    /** GitHub Octicons (oct_*): "Octicons" from fontawesomefx-octicons. */
    public static Font getOcticonsFont(int size) {
        return load(OctIcon.class, "octicons.ttf", size);
    }

    /**
     * Weather icons (met_*). The real library uses the Meteocons font; this stand-in uses
     * "Weather Icons" from fontawesomefx-weathericons (no met_ icon is used by the project).
     */
    public static Font getMeteoconsFont(int size) {
        return load(WeatherIcon.class, "weathericons-regular-webfont.ttf", size);
    }

    /**
     * Loads the .ttf that lies next to {@code anchor} in its jar (the de.jensd packages are
     * opened, so this also works on the module path). Returns {@code null} if it cannot be read.
     */
    private static Font load(Class<?> anchor, String resource, int size) {
        try (InputStream in = anchor.getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            return Font.loadFont(in, size);
        } catch (IOException e) {
            return null;
        }
    }
}
