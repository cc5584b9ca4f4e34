/*
 * A BorderPane with a wrapping title label in the centre and, when the title has an entry in the
 * TV guide icon map, an icon slot on the left. The constructor and setText both go through
 * updateLabel, which clears the old slot and calls loadIcon. Subclasses change the matching by
 * overriding hasIcon and loadIcon. Because the constructor already calls loadIcon, an override
 * runs before the subclass constructor body.
 */
package de.ks.editM3U.ui.items;

import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.ui.settings.SettingsCache;
import de.ksext.extiem.tvg.TvgTitleIconItem;

import java.util.TreeMap;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

public class ChannelLabelPane extends BorderPane {

    private String text;
    private Label label;

    public ChannelLabelPane(String title) {
        super();
        text = title;
        label = new Label(text);
        label.setWrapText(true);
        // Titles longer than 150px wrap onto more lines rather than widening the row.
        label.setMaxWidth(150);
        setCenter(label);
        setAlignment(label, Pos.CENTER_LEFT);
        updateLabel();
    }

    protected boolean hasIcon(String text, TreeMap<String, TvgTitleIconItem> tvgIcons) {
        boolean res = false;
        // An exact, case-sensitive key match, so "ard" does not find a key "ARD".
        if (tvgIcons.containsKey(text)) {
                res = true;
        }
        return res;
    }
    private void updateLabel() {
        label.setText(text);
        // the icon of an earlier title goes
        setLeft(null);
        loadIcon(text);
    }

    protected void loadIcon(String text) {
        if (text == null || text.isEmpty()) return;

        SettingsCache s = ViewRegistry.getSettingsCache();
        TreeMap<String, TvgTitleIconItem> tvgIcons = s.getTvgIcons();

        if (!hasIcon(text, tvgIcons)) {
            return;
        }
        // The slot is added even when icons are switched off, so rows with an entry keep an 18px
        // indent.
        StackPane iconstack = new StackPane();
        iconstack.setMinWidth(18);
        setAlignment(iconstack, Pos.BOTTOM_LEFT);
        setLeft(iconstack);

        if (s.isShowChannelIcons()) {
            // Fetches the image by the exact title; a null image leaves the slot empty.
            Image icon = s.getTvgIcon(text);
            if (icon != null) {
                ImageView iv = new ImageView(icon);
                iconstack.getChildren().add(iv);
                StackPane.setAlignment(iv, Pos.CENTER_LEFT);
            }
        }
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
        updateLabel();
    }

}
