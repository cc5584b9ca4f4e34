/*
 * Holds the shared UI parts in static fields so any class can reach the panes, profile manager,
 * main window, settings cache and profile files without passing references. Getters return null
 * until the matching setter runs, except for settingsCache and profileFiles, which exist from
 * class loading.
 */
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
  private static ProfilePane profilePane;
  private static ProfileManager profileManager;

  /**
   * Created at class initialization, so Settings.saveProperties can reload it before any window
   * exists.
   */
  private static SettingsCache settingsCache = new SettingsCache();
  private static ProfileFiles profileFiles = new ProfileFiles();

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

  public static void setProfilePane(final ProfilePane pane) {
    profilePane = pane;
  }

  public static void setProfileManager(final ProfileManager manager) {
    profileManager = manager;
  }

  public static ChannelListPane getLeftPane() {
    return leftPane;
  }

  public static ChannelPane getRightPane() {
    return rightPane;
  }

  public static ProfilePane getProfilePane() {
    return profilePane;
  }

  public static ProfileManager getProfileManager() {
    return profileManager;
  }

  public static ProfileFiles getProfileFiles() {
    return profileFiles;
  }

  public static SettingsCache getSettingsCache() {
    return settingsCache;
  }

  public static void refreshPanes() {
    // All three panes must be registered, which MainSplitPane.build does.
    leftPane.updateOptionsState();
    profilePane.refreshControls();
    rightPane.refreshControls();
  }

  public static ItemListSource getPane(final Side side) {
    ItemListSource bp = null;
    switch (side) {
    case LEFT:
      bp = leftPane;
      break;

    // Any side other than LEFT, including RIGHT, maps to the right pane.
    default:
      bp = rightPane;
    }
    return bp;
  }
}
