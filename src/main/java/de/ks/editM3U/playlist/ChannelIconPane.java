/*
 * Shows a channel title with its TV guide icon, finding the title in the icon map without regard
 * to case instead of by exact key. hasIcon stores the matched image in the icon field and loadIcon
 * reads that field right after, so the two must run in that order.
 */
package de.ks.editM3U.playlist;

import de.ks.editM3U.ui.items.ChannelLabelPane;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.ui.settings.SettingsCache;
import de.ksext.extiem.tvg.TvgTitleIconItem;

import java.util.Set;
import java.util.TreeMap;

import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

public final class ChannelIconPane extends ChannelLabelPane {
	private Image icon;

	public ChannelIconPane(String title) {
		super(title);
	}
	
	// case-insensitive lookup; remembers the icon of the first matching title
	@Override
	protected final boolean hasIcon(String text,  TreeMap<String, TvgTitleIconItem> imap) {
		// Scans every key in sorted order, so a title such as "ARD" matches a key "ard", and the
		// first match in key order wins.
		boolean loaded = false;
		Set<String> keySet = imap.keySet();
		for(String next : keySet) {
			if(text.equalsIgnoreCase(next)) {
				TvgTitleIconItem iconItem = imap.get(next);
				if(iconItem != null) {
					icon = iconItem.getImage();
				} else {
					// A matching key with a null entry clears any image kept from an earlier
					// title.
					icon = null;
				}
				// The title counts as matched even when its entry is null, so the caller still
				// adds an empty icon slot.
				loaded = true;
				break;
			}
		}
		
		return loaded;
	}
	
	
    @Override
    protected final void loadIcon(String text) {
        // Runs from the superclass constructor through updateLabel, and again on each setText.
        if (text == null || text.isEmpty()) return;

        SettingsCache s = ViewRegistry.getSettingsCache();
        TreeMap<String, TvgTitleIconItem> tvgIcons = s.getTvgIcons();

        if (!hasIcon(text, tvgIcons)) {
            return;
        }
        // The 18px slot is added even when icons are hidden, so titles with an entry keep the same
        // indent.
        StackPane iconstack = new StackPane();
        iconstack.setMinWidth(18);
        setAlignment(iconstack, Pos.BOTTOM_LEFT);
        setLeft(iconstack);

        if (s.isShowChannelIcons()) {
            // Reads the image that hasIcon stored just above.
            if (icon != null) {
                ImageView iv = new ImageView(icon);
                iconstack.getChildren().add(iv);
                StackPane.setAlignment(iv, Pos.CENTER_LEFT);
            }
        }
    }

}
