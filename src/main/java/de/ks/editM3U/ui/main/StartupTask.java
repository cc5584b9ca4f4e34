/*
 * Runs once after the main window is set up: loads the last profile through the registered
 * ProfileManager, then starts an endless one-second timeline that refreshes the item counts of the
 * left and right panes while a profile is loaded.
 */
package de.ks.editM3U.ui.main;

import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.channels.main.ChannelListPane;
import de.ks.editM3U.profiles.ui.ProfileManager;
import de.ks.editM3U.channel.list.ChannelPane;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.util.Duration;

final class StartupTask implements Runnable {
  private MainWindow window;

  StartupTask(final MainWindow window) {
    this.window = window;
  }

  @Override
  public final void run() {
    // The profile manager must already be registered in ViewRegistry, otherwise this throws
    // NullPointerException.
    ProfileManager profileManager = ViewRegistry.getProfileManager();
    profileManager.loadLastProfile();

    Timeline tl = new Timeline(new KeyFrame(Duration.seconds(1),
        (ActionEvent event) -> {
          // update channel list counts
          ProfileModel prof = ViewRegistry.getProfileManager().getProfile();
          if (prof != null) {
            ChannelPane rightPane = ViewRegistry.getRightPane();
            if (rightPane != null) {
              rightPane.updateCount();
            }
            ChannelListPane leftPane = ViewRegistry.getLeftPane();
            if (leftPane != null) {
              leftPane.updateCount();
            }
          }
        }));
    // INDEFINITE repeats the tick with no end.
    tl.setCycleCount(Animation.INDEFINITE);
    tl.play();
  }
}
