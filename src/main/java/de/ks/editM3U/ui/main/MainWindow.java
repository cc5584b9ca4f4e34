/*
 * Prepares the application's main stage: icon, minimum size, initial bounds, a menu bar on top and
 * the three-pane split area in the centre, then queues StartupTask to run later on the FX thread.
 * On a first run the size comes from the screen, otherwise from stored settings. saveWindowBounds
 * writes the current bounds and divider positions back into Settings and needs show to have run.
 */
package de.ks.editM3U.ui.main;

import de.ks.editM3U.settings.AppSetup;
import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.Settings;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

public final class MainWindow {
  private Stage m_stage;
  private MainSplitPane m_splitPane;

  public MainWindow(Stage stage) {
    m_stage = stage;
  }

  public final void show() {
    final Image logo = IconFactory.getLogo();
    m_stage.getIcons().add(logo);
    int minHeight = 600;
    m_stage.setMinHeight(minHeight);
    int minWidth = 600;
    m_stage.setMinWidth(minWidth);

    boolean firstRun = AppSetup.getInstance().isFirstRun();
    // A first run caps the size at 900 by 700 of the primary screen's visual area, e.g. a 1366 by
    // 728 area gives 900 by 700, then centres the stage.
    if (firstRun) {
      final double maxWidth = 900;
      final Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
      final double width = Math.min(bounds.getWidth(), maxWidth);
      m_stage.setWidth(width);

      final double maxHeight = 700;
      final double height = Math.min(bounds.getHeight(), maxHeight);
      m_stage.setHeight(height);

      m_stage.centerOnScreen();
    } else {
      // Stored values are ints, widened here to double for the stage.
      final double posX = Settings.getInstance().getInt("mainWinPosX", 0);
      m_stage.setX(posX);
      final double posY = Settings.getInstance().getInt("mainWinPosY", 0);
      m_stage.setY(posY);
      final double width = Settings.getInstance().getInt("mainWinWidth", 0);
      m_stage.setWidth(width);
      final double height = Settings.getInstance().getInt("mainWinHeight", 0);
      m_stage.setHeight(height);
    }

    final BorderPane borderPane = new BorderPane();

    // menu bar
    MainMenuBar menu = new MainMenuBar();
    menu.build();
    borderPane.setTop(menu);

    // split pane
    m_splitPane = new MainSplitPane();
    m_splitPane.build();
    borderPane.setCenter(m_splitPane);
    final Scene scene = new Scene(borderPane);
    scene.getStylesheets().add("/styles/styles.css");
    m_stage.setTitle("IPTVeditM3U");
    m_stage.setScene(scene);
    // runLater defers loading the last profile until the current event handling finishes.
    Platform.runLater(new StartupTask(this));
  }

  public final void saveWindowBounds() {
    int data = (int) m_stage.getX();
    // Each value is raised to at least 100 before storing, e.g. an x of -8 is saved as 100.
    if (data < 100) {
      data = 100;
    }
    Settings.getInstance().setInt("mainWinPosX", data);
    data = (int) m_stage.getY();
    if (data < 100) {
      data = 100;
    }
    Settings.getInstance().setInt("mainWinPosY", data);
    data = (int) m_stage.getWidth();
    if (data < 100) {
      data = 100;
    }
    Settings.getInstance().setInt("mainWinWidth", data);
    data = (int) m_stage.getHeight();
    if (data < 100) {
      data = 100;
    }
    Settings.getInstance().setInt("mainWinHeight", data);

    m_splitPane.saveDividerPositions();
  }
}
