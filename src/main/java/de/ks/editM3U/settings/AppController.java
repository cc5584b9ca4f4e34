/*
 * Decides at startup between the first-run splash screen and the main window. It also installs the
 * close handler, which checks for unsaved profile changes, saves the window bounds and settings,
 * and then ends the process. showMainWindow builds a new Stage instead of reusing the primary one,
 * and registers its window with ViewRegistry so dialogs can use it as their owner.
 */
package de.ks.editM3U.settings;

import de.ks.editM3U.IemApp;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.MainWindow;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.ui.splash.SplashScreen;

import javafx.stage.Stage;

public final class AppController {
    private Stage stage;
    private MainWindow mainWindow;
    private IemApp app;

    public AppController(IemApp instance) {
        super();
        this.app = instance;
    }

    public final void initialize(Stage primaryStage) {
        boolean setup = AppSetup.getInstance().isFirstRun();  //Ask setup if first run
        if (setup) {
            SplashScreen splash = new SplashScreen();
            splash.show(primaryStage, app);
        } else {
            this.showMainWindow();
        }

        this.stage.setOnCloseRequest((
                (event) -> {
                    // Consuming the event keeps the window open unless the choice below leads to
                    // System.exit; on CANCEL_ACTION or an exception the application keeps running.
                    event.consume();

                    try {
                        CloseAction action = CommonUtils.confirmDiscardChanges();
                        if (action != CloseAction.CANCEL_ACTION) {
                            this.mainWindow.saveWindowBounds();
                            Settings.getInstance().saveProperties();
                            System.exit(0);
                        }
                    } catch (Exception e) {
                        ProfileFiles.showError(CommonUtils.messageOf(e));
                    }

                }));
    }

    public final void showMainWindow() {
        Translations.getInstance();
        this.stage = new Stage();
        this.stage.toFront();
        this.mainWindow = new MainWindow(this.stage);
        this.mainWindow.show();
        this.stage.show();
        // Registered after the window is shown so that alerts from ProfileFiles.showError get this
        // window as their owner.
        ViewRegistry.setMainWindow(this.stage.getScene().getWindow());
    }
}
