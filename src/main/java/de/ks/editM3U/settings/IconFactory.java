package de.ks.editM3U.settings;

import com.pepperonas.fxiconics.awf.FxFontAwesome;
import com.pepperonas.fxiconics.cmd.FxFontCommunity;
import com.pepperonas.fxiconics.gmd.FxFontGoogleMaterial;
import com.pepperonas.fxiconics.met.FxFontMeteoconcs;
import com.pepperonas.fxiconics.oct.FxFontOcticons;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

public class IconFactory {

    private static Image logo;
    /**
     * Shared by all icons, so each set and size loads its font only once.
     */
    private static FontCache fontCache = new FontCache();
    /**
     * Fill used when no color is given.
     */
    private static final Color defaultColor = Color.web("#f57c00");

    /** @return The logo as {@link Image}. */
    public static Image getLogo() {
        if (logo == null) {
            // Loaded on first use and reused afterwards.
            logo = new Image(IconFactory.class.getResourceAsStream("/images/online_writing64.png"));
        }
        return logo;
    }

    /**
     * Creates an icon with the standard color and size of 16 as {@link Node}.
     *
     * @param iconCode
     *         Can be used from any icon set (Material Design/FontAwesome/OctIcons/Weather/Community).
     * @return The icon as {@link Node}.
     */
    public static Node createIcon(String iconCode) {
        return IconFactory.createStyledIcon(iconCode, defaultColor, 16);
    }

    /***
     * Creates an icon definable size and color.
     *
     * @param iconCode
     * Can be used from any icon set (Material Design/FontAwesome/OctIcons/Weather/Community).
     * @param color
     * font color
     * @param size
     * font size
     * @return The icon as {@link Node}.
     */
    public static Node createStyledIcon(String iconCode, Color color, Integer size) {
        // A null size falls back to 16 and a null color to the default, the same values createIcon
        // uses.
        int fs = 16;
        if (size != null) fs = size;
        Color col = IconFactory.defaultColor;
        if (color != null) col = color;
        // The font comes from the code's first letter and the glyph from its four-character
        // prefix, so both must name the same set.
        Font font = fontCache.getFont(iconCode, fs);
        String iconCodeString = null;

        // valueOf needs the exact enum constant name and throws IllegalArgumentException for an
        // unknown code; a code with none of these prefixes leaves the text null.
        if (iconCode.startsWith("gmd_")) {
            iconCodeString = FxFontGoogleMaterial.Icons.valueOf(iconCode).toString();
        } else if (iconCode.startsWith("cmd_")) {
            iconCodeString = FxFontCommunity.Icons.valueOf(iconCode).toString();
        } else if (iconCode.startsWith("faw_")) {
            iconCodeString = FxFontAwesome.Icons.valueOf(iconCode).toString();
        } else if (iconCode.startsWith("oct_")) {
            iconCodeString = FxFontOcticons.Icons.valueOf(iconCode).toString();
        } else if (iconCode.startsWith("met_")) {
            iconCodeString = FxFontMeteoconcs.Icons.valueOf(iconCode).toString();
        }
        Node node = createText(iconCodeString, font, col);
        return node;
    }

    /**
     * Creates the icon {@link Text} label.
     *
     * @param textString
     *         The UTF textString.
     * @param font
     *         The font.
     * @param color
     *         The textString color.
     * @return A {@link Text} elemnt as {@link Node}.
     */
    private static Node createText(String textString, Font font, Color color) {
        Text text = new Text(textString);
        text.setFont(font);
        text.setFill(color);
        return text;
    }
}
