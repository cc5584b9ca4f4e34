/*
 * Starts the application on its own thread in this JVM and polls until the FX toolkit accepts
 * calls. It then plays one of three scripted sessions, picked by the first argument, and prints
 * what it finds as RESULT lines on standard output. Run 1 dismisses the start-up help and makes a
 * changed profile "life" with one rename. It also moves and resizes the window, sets the dividers,
 * closes the window and saves. Runs 2 and 3 first report the window count, profile state, bounds
 * and dividers left by the run before. Run 2 then changes them and leaves through File > Exit with
 * the check box ticked, while run 3 resets the settings and reports whether the application thread
 * ended.
 */
package de.ks.editM3U;

import static de.ks.editM3U.AppTestBase.*;

import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.ui.main.ViewRegistry;

import javafx.application.Application;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

/** Child JVM of LifecycleTest: starts IemApp in its working folder, drives run 1, 2 or 3, prints "RESULT key=value". */
public class LifecycleRun {

    /**
     * Prints the form the parent splits at the first '=': out("help", true) prints "RESULT
     * help=true".
     */
    static void out(String key, Object value) {
        System.out.println("RESULT " + key + "=" + value);
    }

    static SplitPane split(BorderPane pane) {
        return (SplitPane) pane.getCenter();
    }

    /** Changes the window on the FX thread and waits until the left pane is laid out at its new width. */
    static void resize(Runnable change) {
        // The width is read before the change so the wait can tell when layout has applied it; the
        // change must therefore alter the left pane's width, or the wait cannot succeed.
        double width = fx(() -> split(ViewRegistry.getLeftPane()).getWidth());
        fx(change);
        waitUntil(() -> fx(() -> split(ViewRegistry.getLeftPane()).getWidth() != width));
    }

    /** Saves through the question's Yes: the program then ends with 0, else the run ends with 2. */
    static void saveAndExit(DialogPane save) {
        fx(((Button) save.lookupButton(ButtonType.YES))::fire);
        sleep(20000);
        // Reached only if the program has not ended this JVM within the 20-second pause.
        System.exit(2);
    }

    public static void main(String[] args) throws Exception {
        // Application.launch blocks until the application exits, so it gets its own thread, which
        // run 3 later joins.
        Thread app = new Thread(() -> Application.launch(IemApp.class));
        app.start();
        // While fx throws IllegalStateException the trivial call is retried every 50 ms, until it
        // returns true.
        for (boolean up = false; !up; ) {
            try {
                up = fx(() -> true);
            } catch (IllegalStateException toolkitNotYetStarted) {
                sleep(50);
            }
        }
        if (args[0].equals("1")) {
            // A fresh folder is expected to show the help dialog first; its window title must
            // equal the mainMHelp text.
            DialogPane help = dialog();
            out("help", text("mainMHelp").equals(((Stage) help.getScene().getWindow()).getTitle()));
            press(help, ButtonType.OK);
            Stage stage = fx(() -> (Stage) ViewRegistry.getMainWindow());
            // Creating the profile, adding the rename and calling markChanged leave the profile
            // changed, so the later close asks whether to save; the bounds set here are the ones
            // run 2 expects back.
            resize(() -> {
                ViewRegistry.getProfileManager().createProfile("life");
                ViewRegistry.getProfileManager().getProfile().getRenameMap().put("old", "new");
                ViewRegistry.getProfileManager().markChanged();
                stage.setX(150);
                stage.setY(130);
                stage.setWidth(820);
                stage.setHeight(640);
            });
            fx(() -> {
                // The main split has two dividers and the left split one; run 2 compares all three
                // within 0.03.
                split((BorderPane) stage.getScene().getRoot()).setDividerPositions(0.38, 0.62);
                split(ViewRegistry.getLeftPane()).setDividerPositions(0.4);
            });
            // Queued with later rather than run through fx, because handling the close request
            // shows the save question, which this thread then picks up with dialog().
            later(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
            DialogPane save = dialog();
            // True only when Yes, No and Cancel buttons and a check box are all present.
            out("asked", save.lookupButton(ButtonType.YES) != null && save.lookupButton(ButtonType.NO) != null
                    && save.lookupButton(ButtonType.CANCEL) != null && fx(() -> save.lookup(".check-box")) != null);
            saveAndExit(save);
        } else {
            // After a restart, the profile has to be loaded before anything is read.
            waitUntil(() -> fx(() -> ViewRegistry.getProfileManager() != null && ViewRegistry.getProfileManager().getProfile() != null));
            sleep(1500);
            // The parent expects 1: the main window alone, with no help dialog this time.
            out("windows", fx(() -> Window.getWindows().stream().filter(Window::isShowing).count()));
            Stage stage = fx(() -> (Stage) ViewRegistry.getMainWindow());
            ProfileModel profile = fx(() -> ViewRegistry.getProfileManager().getProfile());
            out("profile", profile.getName() + " " + profile.isModified());
            out("bounds", fx(() -> stage.getX() + " " + stage.getY() + " " + stage.getWidth() + " " + stage.getHeight()));
            out("dividers", fx(() -> split((BorderPane) stage.getScene().getRoot()).getDividerPositions()[0] + " "
                    + split((BorderPane) stage.getScene().getRoot()).getDividerPositions()[1] + " "
                    + split(ViewRegistry.getLeftPane()).getDividerPositions()[0]));
            // Run 2 ends inside saveAndExit, so the settings reset below is reached only for other
            // arguments, that is run 3.
            if (args[0].equals("2")) {
                // File > Exit: asked once, "don't ask again" and the new bounds and dividers are kept
                resize(() -> {
                    // Y is left at 130, so run 3 expects 170, 130, 860, 660.
                    ViewRegistry.getProfileManager().markChanged();
                    stage.setX(170);
                    stage.setWidth(860);
                    stage.setHeight(660);
                });
                fx(() -> split(ViewRegistry.getLeftPane()).setDividerPositions(0.55));
                later(menuItem(stage.getScene().getRoot(), text("mainMExit"))::fire);
                DialogPane save = dialog();
                // The parent checks for this tick afterwards, as dontAskSaveDirtyProfile=true in
                // the settings file.
                fx(() -> ((CheckBox) save.lookup(".check-box")).setSelected(true));
                saveAndExit(save);
            }
            // File > Settings > reset settings clears them and ends the program
            choose(fx(() -> stage.getScene().getRoot()), text("mainMSettings"));
            DialogPane settings = dialog();
            // get() throws if no button in the settings dialog carries the resetSettingsTxt text.
            Button reset = fx(() -> (Button) settings.lookupAll(".button").stream()
                    .filter(b -> text("resetSettingsTxt").equals(((Button) b).getText())).findFirst().get());
            later(reset::fire);
            // Waits at most 20 s for the launch thread to return; the exit code is 0 either way,
            // so the parent reads the exited flag.
            app.join(20000);
            out("exited", !app.isAlive());
            System.exit(0);
        }
    }
}
