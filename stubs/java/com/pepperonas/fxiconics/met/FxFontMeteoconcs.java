/*
 * STAND-IN for com.pepperonas.fxiconics.met.FxFontMeteoconcs (sic, FxIconics library, not
 * available from any Maven registry here). Written from its caller in this project
 * (de.ks.editM3U.settings.IconFactory), which only calls Icons.valueOf for codes starting
 * with "met_". The project uses no met_ icon, so the enum is empty (valueOf of any name
 * throws IllegalArgumentException). The matching font is FxIconics.getMeteoconsFont.
 */
package com.pepperonas.fxiconics.met;

public class FxFontMeteoconcs {

    public enum Icons {
    }
}
