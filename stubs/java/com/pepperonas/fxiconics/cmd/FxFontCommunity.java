/*
 * STAND-IN for com.pepperonas.fxiconics.cmd.FxFontCommunity (FxIconics library, not
 * available from any Maven registry here). Written from its caller in this project
 * (de.ks.editM3U.settings.IconFactory): only the icons used by the project exist.
 * Each constant's toString() is the glyph of the same icon in the community
 * "Material Design Icons" font of de.jensd fontawesomefx-materialdesignfont (the font
 * returned by FxIconics.getCommunityMaterialFont).
 */
package com.pepperonas.fxiconics.cmd;

import de.jensd.fx.glyphs.materialdesignicons.MaterialDesignIcon;

public class FxFontCommunity {

    public enum Icons {
        cmd_content_save(MaterialDesignIcon.CONTENT_SAVE),
        cmd_filter_remove(MaterialDesignIcon.FILTER_REMOVE),
        cmd_folder_plus(MaterialDesignIcon.FOLDER_PLUS),
        cmd_format_indent_decrease(MaterialDesignIcon.FORMAT_INDENT_DECREASE),
        cmd_format_indent_increase(MaterialDesignIcon.FORMAT_INDENT_INCREASE),
        cmd_rename_box(MaterialDesignIcon.RENAME_BOX),
        cmd_run(MaterialDesignIcon.RUN),
        cmd_sort(MaterialDesignIcon.SORT),
        cmd_table_column_plus_after(MaterialDesignIcon.TABLE_COLUMN_PLUS_AFTER);

        private final String glyph;

        Icons(MaterialDesignIcon icon) {
            this.glyph = icon.unicode();
        }

        /** @return the glyph (unicode character) of this icon. */
        @Override
        public String toString() {
            return glyph;
        }
    }
}
