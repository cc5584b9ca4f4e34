package de.ks.editM3U.ui.main;

import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.ui.items.ItemListSource;
import de.ks.editM3U.channels.main.ChannelListPane;
import de.ks.editM3U.profiles.ui.ProfileManager;
import de.ks.editM3U.profiles.ui.ProfilePane;
import de.ks.editM3U.channel.list.ChannelPane;
import de.ks.editM3U.ui.settings.SettingsCache;

import javafx.stage.Window;

/**
 * @brief view registry
 */
public final class ViewRegistry {
  private static Window mainWindow;

  private static ChannelListPane leftPane;
  private static ChannelPane rightPane;
  private static ProfilePane topBar;
  private static ProfileManager mainSplit;

  private static SettingsCache translations = new SettingsCache();
  private static ProfileFiles appEvents = new ProfileFiles();

  public static Window getMainWindow() {
    return mainWindow;
  }

  public static void setMainWindow(final Window mainWindow) {
    ViewRegistry.mainWindow = mainWindow;
  }

  public static void setLeftPane(final ChannelListPane paneLeft) {
    leftPane = paneLeft;
  }

  public static void setRightPane(final ChannelPane paneRight) {
    rightPane = paneRight;
  }

  public static void setTopBar(final ProfilePane top) {
    topBar = top;
  }

  public static void setMainSplit(final ProfileManager split) {
    mainSplit = split;
  }

  public static ChannelListPane getLeftPane() {
    return leftPane;
  }

  public static ChannelPane getRightPane() {
    return rightPane;
  }

  public static ProfilePane getTopBar() {
    return topBar;
  }

  public static ProfileManager getMainSplit() {
    return mainSplit;
  }

  public static ProfileFiles getAppEvents() {
    return appEvents;
  }

  public static SettingsCache getTranslations() {
    return translations;
  }

  public static void refreshPanes() {
    leftPane.updateOptionsState();
    topBar.refreshControls();
    rightPane.refreshControls();
  }

  public static ItemListSource getPane(final Side side) {
    ItemListSource bp = null;
    switch (side) {
    case LEFT:
      bp = leftPane;
      break;

    default:
      bp = rightPane;
    }
    return bp;
  }
}
