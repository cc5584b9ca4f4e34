/*
 * Shows an undecorated, transparent splash window with an image and a progress bar, then creates
 * the application directories. If that fails it shows the error and exits; otherwise it closes the
 * splash, calls showMainWindow on the app's controller and queues the help dialog.
 */
package de.ks.editM3U.ui.splash;

import de.ks.editM3U.IemApp;
import de.ks.editM3U.settings.AppSetup;
import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.ui.items.help.HelpDialog;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public final class SplashScreen {
  private Stage m_stage;
  private ProgressBar loadProgress;

  public SplashScreen() {
  }

  public final void show(final Stage splashStage, final IemApp mainApp) {
    m_stage = splashStage;
    final ImageView splash = new ImageView(new Image(
        IconFactory.class.getResourceAsStream("/images/online_writing256.png")));
    // The no-argument ProgressBar is indeterminate, so it animates without a set value.
    loadProgress = new ProgressBar();
    final Label progressText = new Label("init . . .");

    final VBox splashLayout = new VBox();
    final HBox barBox = new HBox();
    final Region space = new Region();

    HBox.setHgrow(space, Priority.ALWAYS);
    barBox.getChildren().addAll(progressText, space, loadProgress);
    splashLayout.getChildren().addAll(splash, barBox);
    splashLayout.getStyleClass().add("splashLayout");
    splashLayout.setEffect(new DropShadow());
    final Scene splashScene = new Scene(splashLayout, Color.TRANSPARENT);
    splashScene.getStylesheets().add("/styles/styles.css");
    // initStyle must come before show, since a stage's style cannot change once it has been shown.
    m_stage.initStyle(StageStyle.TRANSPARENT);
    m_stage.toFront();
    m_stage.setScene(splashScene);
    m_stage.show();

    // A non-null result is an error message; null means the directories are ready.
    final String err = AppSetup.getInstance().createDirectories();
    if (err != null) {
      loadProgress.setProgress(0.5);
      ProfileFiles.showError(err);
      Platform.exit();
      return;
    }
    splashStage.close();
    mainApp.getController().showMainWindow();
    // runLater opens help only after the current call has finished.
    Platform.runLater(() -> new HelpDialog().show());
  }
}
