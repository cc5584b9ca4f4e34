package de.ks.editM3U;

import static org.junit.jupiter.api.Assertions.fail;

import de.ks.editM3U.profiles.ui.ProfileManager;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts IemApp once per test JVM, as a first run in the scratch working folder, and drives it
 * from the test thread. Modal dialogs are opened with {@link #later} and answered with {@link #press}.
 */
public abstract class AppTestBase {
    /**
     * Set once at start-up: whether the first dialog shown was the help dialog.
     */
    static boolean helpShownOnFirstRun;
    private static boolean started;

    @BeforeAll
    static synchronized void startApp() throws Exception {
        // Application.launch may run only once per JVM, so all test classes share this start.
        if (started) {
            return;
        }
        started = true;
        // Clears earlier data so the app starts as on a first run. Reverse order deletes files
        // before their folders.
        for (String dir : new String[] {"adata", "outLists"}) {
            if (new File(dir).exists()) {
                try (var files = Files.walk(Path.of(dir))) {
                    files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
        // launch blocks until the app exits, so it gets its own thread.
        new Thread(() -> Application.launch(IemApp.class)).start();
        for (boolean up = false; !up; ) {
            try {
                up = fx(() -> true);
            } catch (IllegalStateException toolkitNotYetStarted) {
                // Platform.runLater throws until the toolkit is up, so this retries every 50 ms.
                sleep(50);
            }
        }
        DialogPane help = dialog();
        helpShownOnFirstRun = text("mainMHelp").equals(((javafx.stage.Stage) help.getScene().getWindow()).getTitle());
        // The first-run dialog is closed before any test runs.
        press(help, ButtonType.OK);
    }

    static String text(String key) {
        return Translations.getInstance().getText(key);
    }

    /** Runs on the FX thread and waits for it. */
    static <T> T fx(Callable<T> call) {
        CompletableFuture<T> future = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                future.complete(call.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        try {
            // Never call this from the FX thread. The queued call could not run while that thread
            // waits, so it would only time out after 20 seconds.
            return future.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void fx(Runnable run) {
        fx(() -> {
            run.run();
            return null;
        });
    }

    /** Runs on the FX thread without waiting: for actions that open a modal dialog. */
    static void later(Runnable run) {
        // Dialogs opened here block in showAndWait, so the test thread must not wait for them.
        Platform.runLater(run);
    }

    /** Polls the condition on the test thread; conditions read the scene through {@link #fx}. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            sleep(30);
        }
    }

    static boolean await(CountDownLatch latch) {
        try {
            return latch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the next layout pulse of the node's scene: it places the nodes just put in it. */
    static void awaitLayout(Node node) {
        CountDownLatch laidOut = new CountDownLatch(1);
        Runnable onLayout = laidOut::countDown;
        fx(() -> {
            // The listener is added before the pulse is requested, so that pulse cannot be missed.
            node.getScene().addPostLayoutPulseListener(onLayout);
            Platform.requestNextPulse();
        });
        if (!await(laidOut)) {
            fail("not laid out");
        }
        fx(() -> node.getScene().removePostLayoutPulseListener(onLayout));
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static List<DialogPane> dialogs() {
        return fx(() -> Window.getWindows().stream().filter(Window::isShowing)
                .filter(w -> w.getScene().getRoot() instanceof DialogPane)
                .map(w -> (DialogPane) w.getScene().getRoot()).collect(Collectors.toList()));
    }

    /** Waits for the newest modal dialog (or alert) to show and returns its pane. */
    static DialogPane dialog() {
        waitUntil(() -> !dialogs().isEmpty());
        List<DialogPane> panes = dialogs();
        return panes.get(panes.size() - 1);
    }

    static void press(DialogPane pane, ButtonType type) {
        int before = dialogs().size();
        fx(() -> ((Button) pane.lookupButton(type)).fire());
        // Done when fewer dialogs show or this pane's window is gone, since a closed pane may
        // leave its scene.
        waitUntil(() -> dialogs().size() < before || fx(() -> pane.getScene() == null || !pane.getScene().getWindow().isShowing()));
    }

    /** The menu item with this text in the menus and menu buttons below the node. */
    static MenuItem menuItem(Node root, String itemText) {
        return fx(() -> {
            List<MenuItem> items = new ArrayList<>();
            for (Node n : root.lookupAll(".menu-button")) {
                items.addAll(((MenuButton) n).getItems());
            }
            for (Node n : root.lookupAll(".menu-bar")) {
                ((MenuBar) n).getMenus().forEach(m -> items.add(m));
            }
            // Index loop, because submenu items are appended while iterating and so are searched
            // too.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof Menu) {
                    items.addAll(((Menu) items.get(i)).getItems());
                }
            }
            // No matching item throws, and fx wraps the error in a RuntimeException.
            return items.stream().filter(m -> itemText.equals(m.getText())).findFirst().orElseThrow();
        });
    }

    /** Fires the menu item later, since most open a modal dialog. */
    static void choose(Node root, String itemText) {
        MenuItem item = menuItem(root, itemText);
        later(item::fire);
    }

    static void key(Node target, KeyCode code, boolean control) {
        fx(() -> target.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, control, false, false)));
    }

    static String clipboard() {
        return fx(() -> Clipboard.getSystemClipboard().getString());
    }

    /** The lines the stand-in player was asked to open so far. */
    static List<String> played() throws Exception {
        // IEM_PLAYER_LOG must be set. Each line of that log names a file handed to the player.
        Path log = Path.of(System.getenv("IEM_PLAYER_LOG"));
        return Files.exists(log) ? Files.readAllLines(log) : List.of();
    }

    /** Waits until the stand-in player got one more file, and returns its lines. */
    static List<String> playedAfter(int before) throws Exception {
        waitUntil(() -> {
            try {
                return played().size() > before;
            } catch (Exception e) {
                return false;
            }
        });
        // With before = 2 this reads the file named on the third line.
        return Files.readAllLines(Path.of(played().get(before)));
    }

    /** Starts the tasks in the task dialog as the run buttons do. */
    static void startTasks(Task... tasks) {
        later(() -> ProfileManager.runTasks(new ArrayList<>(Arrays.asList(tasks))));
    }

    /** Runs the tasks in the task dialog, waits for the end, closes it; returns the log. */
    static String runTasks(Task... tasks) {
        startTasks(tasks);
        return finishTaskDialog();
    }

    static String finishTaskDialog() {
        DialogPane pane = dialog();
        String done = text("executionDoneTxt");
        waitUntil(() -> log(pane).contains(done));
        String log = log(pane);
        press(pane, ButtonType.CLOSE);
        return log;
    }

    static String log(DialogPane pane) {
        return fx(() -> ((ListView<?>) pane.lookup(".log-view")).getItems().stream()
                .map(e -> ((de.ks.logview.LogEntry) e).getMessage()).collect(Collectors.joining("\n")));
    }

    /** A new empty profile, the way the options menu creates one. */
    static void newProfile(String name) {
        fx(() -> ViewRegistry.getProfileManager().createProfile(name));
    }

    /** Requests the node's context menu and fires its item with this text later (items may open a modal dialog). */
    static void contextMenu(Node node, String itemText) {
        fx(() -> node.fireEvent(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 0, 0, 0, 0, false, null)));
        List<MenuItem> found = new ArrayList<>();
        waitUntil(() -> fx(() -> Window.getWindows().stream().filter(w -> w instanceof ContextMenu && w.isShowing())
                .flatMap(w -> ((ContextMenu) w).getItems().stream()).filter(m -> itemText.equals(m.getText()))
                .findFirst().map(found::add).orElse(false)));
        MenuItem item = found.get(0);
        later(() -> {
            // Hidden before firing, because the item may open a modal dialog that blocks until
            // closed.
            item.getParentPopup().hide();
            item.fire();
        });
    }
}
