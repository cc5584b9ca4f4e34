/*
 * Lays out the main area as three side-by-side panes, channel list on the left, profile in the
 * middle and channel pane on the right, and registers each in ViewRegistry so other code can reach
 * them. Divider positions are read from settings while building and written back, when moved
 * noticeably, by saveDividerPositions, which needs build to have run first.
 */
package de.ks.editM3U.ui.main;

import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.channels.main.ChannelListPane;
import de.ks.editM3U.profiles.ui.ProfilePane;
import de.ks.editM3U.channel.list.ChannelPane;

import javafx.scene.control.SplitPane;

public final class MainSplitPane extends SplitPane {
  private ChannelListPane leftPane;

  public final void build() {
    final double posLeft = Settings.getInstance().getDouble("posMainLeftDevider", 0.3);
    final double posRight = Settings.getInstance().getDouble("posMainRightDevider", 0.7);
    setDividerPositions(posLeft, posRight);

    /////////////////////////////////////////////////////////////////
    // left pane
    leftPane = new ChannelListPane();
    leftPane.buildLayout();
    leftPane.setMinWidth(100);

    ViewRegistry.setLeftPane(leftPane);

    //////////////////////////////////////////////////////////////////
    // middle pane
    final ProfilePane profilePane = new ProfilePane();
    profilePane.buildLayout();
    profilePane.setMinWidth(100);
    ViewRegistry.setProfilePane(profilePane);

    //////////////////////////////////////////////////////////////////
    // right pane
    final ChannelPane rightPane = new ChannelPane();
    rightPane.buildLayout();
    rightPane.setMinWidth(100);

    ViewRegistry.setRightPane(rightPane);

    //////////////////////////////////////////////////////////////////
    getItems().addAll(leftPane, profilePane, rightPane);
  }

  public final void saveDividerPositions() {
    double ldsOld = 0.4;
    double rdsOld = 0.7;
    ldsOld = Settings.getInstance().getDouble("posMainLeftDevider", ldsOld);
    rdsOld = Settings.getInstance().getDouble("posMainRightDevider", rdsOld);
    final double[] positions = getDividerPositions();
    final double lds = positions[0];
    final double diff1 = Math.abs(ldsOld - lds);
    // Moves of 0.01 or less are ignored, e.g. old 0.30 and new 0.305 keeps 0.30, while 0.32 is
    // stored; values change only in memory until Settings.saveProperties.
    if (diff1 > 0.01) {
      Settings.getInstance().setDouble("posMainLeftDevider", lds);
    }
    final double rds = positions[1];
    final double diff2 = Math.abs(rdsOld - rds);
    if (diff2 > 0.01) {
      Settings.getInstance().setDouble("posMainRightDevider", rds);
    }
    // Uses the field set in build; calling this before build throws NullPointerException.
    leftPane.saveDividerPosition();
  }
}
