/*
 * JavaFX entry point: launch calls start, which builds the AppController and hands it the primary
 * stage; getController returns that controller afterwards.
 */
package de.ks.editM3U;

import de.ks.editM3U.settings.AppController;

import javafx.application.Application;
import javafx.stage.Stage;

public class IemApp extends Application {
    private AppController controller;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        controller = new AppController(this);
        controller.initialize(primaryStage);
    }

    public final AppController getController() {
        return controller;
    }
}
