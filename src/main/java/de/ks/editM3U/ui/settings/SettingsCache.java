/*
 * Keeps an in-memory copy of the metadata, connection, duplicate, TVG and icon settings, so
 * callers read plain fields instead of querying Settings each time. The constructor and reload
 * read all values in one pass, and integer flags count as true when above 0. The icon map is
 * loaded later through Platform.runLater, so after the first load it stays null until that task
 * has run on the JavaFX thread.
 */
package de.ks.editM3U.ui.settings;

import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.channel.list.ChannelStore;
import de.ksext.extiem.tvg.TvgTitleIconItem;

import java.util.TreeMap;

import javafx.application.Platform;
import javafx.scene.image.Image;

public final class SettingsCache {

    private boolean skipMetadata;
    private int connectionTimeout;
    private String userAgent;
    private int maxDuplicates;
    private String tvgUrl;
    private boolean showChannelIcons;
    private TreeMap tvgIcons;

    public SettingsCache() {
        reload();
    }

    public void reload() {
        skipMetadata = Settings.getInstance().getInt("skipMetadata", 0) > 0;
        connectionTimeout = Settings.getInstance().getInt("maxConnectionTimeout", 1);
        userAgent = Settings.getInstance().getString("userAgentForConnection", "VLC/2.2.6 LibVLC/2.2.6");
        maxDuplicates = Settings.getInstance().getInt("maxCountOfChanelDuplicates", 1);
        // A TVG URL is kept only when useAsDefaultTvg is set and the stored URL is not blank;
        // otherwise getTvgUrl returns null. The untrimmed URL is what gets stored.
        tvgUrl = null;
        if (Settings.getInstance().getInt("useAsDefaultTvg", 0) > 0) {
            String url = Settings.getInstance().getString("urlTvgUI", "");
            if (url != null && url.trim().length() > 0) {
                tvgUrl = url;
            }
        }
        showChannelIcons = Settings.getInstance().getInt("displayChannelIcons", 1) > 0;

        Platform.runLater(() -> {
            tvgIcons = ChannelStore.loadChannelMap();
        });
    }

    public TreeMap getTvgIcons() {
        return tvgIcons;
    }

    public boolean isShowChannelIcons() {
        return showChannelIcons;
    }

    public String getTvgUrl() {
        return tvgUrl;
    }

    public boolean isSkipMetadata() {
        return skipMetadata;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getMaxDuplicates() {
        return maxDuplicates;
    }

    public Image getTvgIcon(String key) {
        TvgTitleIconItem iconItem = (TvgTitleIconItem) tvgIcons.get(key);
        if (iconItem == null) {
            return null;
        }
        return iconItem.getImage();
    }

}
