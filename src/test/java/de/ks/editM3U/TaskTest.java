/*
 * Drives the profile view's task panes through the UI: creating, editing, activating, expanding
 * and deleting tasks, running one task or all active tasks, cancelling a slow one, and following
 * the execution log. The helpers find task panes and their header controls by position, so the
 * tests depend on the header layout and on the pane order matching the profile's task list. UI
 * state is read and changed inside fx calls. Actions that open a dialog are fired through later,
 * and the dialog is then fetched with dialog(). The run test serves playlists from a local HTTP
 * server on a free port and stops it in a finally block.
 */
package de.ks.editM3U;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ks.editM3U.aux.aux.aUx.sources.UrlImportTask;
import de.ks.editM3U.task.CleanTask;
import de.ks.editM3U.task.MessageType;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.ui.taskpane.TaskPane;
import de.ks.logview.LogEntry;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.skin.VirtualFlow;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Window;
import org.junit.jupiter.api.Test;

class TaskTest extends AppTestBase {

    /** The i-th task pane; call on the FX thread. */
    static TaskPane pane(int i) {
        // Index i follows the order of the content pane's items, and the cast fails if that item
        // is not a TaskPane.
        return (TaskPane) ViewRegistry.getProfilePane().getContentPane().getItems().get(i);
    }

    static int paneCount() {
        return fx(() -> ViewRegistry.getProfilePane().getContentPane().getItems().size());
    }

    /** Header parts of a task pane: 0 = active check box, 1 = edit button, 2 = run button. */
    static Node header(TaskPane pane, int part) {
        // The header graphic is a BorderPane. Part 0 is the first child of its left HBox, and
        // parts 1 and 2 map to children 0 and 1 of its right HBox; for example, part 2 (run) reads
        // getRight().getChildren().get(1).
        BorderPane header = (BorderPane) pane.getGraphic();
        return part == 0 ? ((HBox) header.getLeft()).getChildren().get(0) : ((HBox) header.getRight()).getChildren().get(part - 1);
    }

    /** Fills the open TaskEditDialog: name, type, then the text fields of the type's pane; presses OK. */
    static void editTask(String name, TaskType type, String... fields) {
        // The dialog must already be open. The type is set before the text fields are looked up,
        // so the lookup finds the fields of the chosen type's pane.
        DialogPane d = dialog();
        fx(() -> {
            ((ChoiceBox<TaskType>) d.lookup(".choice-box")).setValue(type);
            // Text fields are taken in lookup order: index 0 is the name and fields[i] goes to
            // index i + 1. Passing more values than the pane has fields throws
            // IndexOutOfBoundsException.
            List<Node> texts = new ArrayList<>(d.lookupAll(".text-field"));
            ((TextField) texts.get(0)).setText(name);
            for (int i = 0; i < fields.length; i++) {
                ((TextField) texts.get(i + 1)).setText(fields[i]);
            }
        });
        // For CLEAN the second check box in the dialog is cleared, and the test below then expects
        // useInList false and useOutList true.
        if (type == TaskType.CLEAN) {
            fx(() -> ((CheckBox) new ArrayList<>(d.lookupAll(".check-box")).get(1)).setSelected(false));
        }
        press(d, ButtonType.OK);
    }

    @Test
    void newEditActivateExpandAndDeleteTasksAreKeptInTheProfile() {
        newProfile("tasks7");
        choose(ViewRegistry.getProfilePane(), text("menuNewTask"));
        editTask("Remote", TaskType.IMPORT_URL, "http://localhost:1/a.m3u");
        assertEquals(1, paneCount());
        // The first pane's edit button reopens the dialog for that task, so Remote becomes Remote2
        // with a new URL instead of a second task being added.
        later(() -> ((Button) header(pane(0), 1)).fire());
        editTask("Remote2", TaskType.IMPORT_URL, "http://localhost:1/b.m3u");
        choose(ViewRegistry.getProfilePane(), text("menuNewTask"));
        editTask("Wipe", TaskType.CLEAN);
        choose(ViewRegistry.getProfilePane(), text("menuNewTask"));
        editTask("Gone", TaskType.FILL_OUTPUT_LIST);
        // There are three panes, not four, because the edit replaced Remote: the list holds
        // Remote2, Wipe and Gone.
        assertEquals(3, paneCount());
        fx(() -> {
            ((CheckBox) header(pane(0), 0)).setSelected(true);
            pane(1).setExpanded(true);
            TaskPane gone = pane(2);
            // A context-menu request on the pane opens its menu. The menu is found among the open
            // windows, and its first item must be the delete entry.
            gone.fireEvent(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 5, 5, 5, 5, false, null));
            ContextMenu menu = (ContextMenu) Window.getWindows().stream().filter(w -> w instanceof ContextMenu).findFirst().orElseThrow();
            MenuItem delete = menu.getItems().get(0);
            assertEquals(text("deleteTaskTxt"), delete.getText());
            delete.fire();
            // Hiding the menu leaves no stray ContextMenu window for later window lookups.
            menu.hide();
        });
        // Activating, expanding and deleting must mark the profile modified. Saving clears the
        // flag, which is polled with waitUntil rather than checked once.
        assertTrue(fx(() -> ViewRegistry.getProfileManager().getProfile().isModified()));
        choose(ViewRegistry.getProfilePane(), text("menuSaveProfile"));
        waitUntil(() -> !fx(() -> ViewRegistry.getProfileManager().getProfile().isModified()));
        // Reloading from disk shows the changes were stored: Gone is deleted, Remote2 keeps its
        // URL and active flag, Wipe keeps its expanded state, and the rebuilt panes show the same.
        fx(() -> ViewRegistry.getProfileManager().loadProfile("tasks7"));

        List<Task> tasks = fx(() -> ViewRegistry.getProfileManager().getProfile().getTaskList());
        assertEquals(2, tasks.size());
        UrlImportTask url = (UrlImportTask) tasks.get(0);
        assertEquals("Remote2", url.getName());
        assertEquals("http://localhost:1/b.m3u", url.getInputUrl());
        assertTrue(url.isActive());
        assertFalse(url.isExpanded());
        CleanTask clean = (CleanTask) tasks.get(1);
        assertEquals("Wipe", clean.getName());
        assertTrue(clean.isUseOutList());
        assertFalse(clean.isUseInList());
        assertFalse(clean.isActive());
        assertTrue(clean.isExpanded());
        assertEquals(2, paneCount());
        assertTrue(fx(() -> ((CheckBox) header(pane(0), 0)).isSelected() && pane(1).isExpanded()));
    }

    @Test
    void runOneOrAllActiveTasksAndCancelALongOne() throws Exception {
        // Port 0 binds a free port. The handler streams one entry per request, or 50 entries 200
        // ms apart for /slow (about ten seconds), which leaves time to cancel mid-import.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            int count = path.equals("/slow") ? 50 : 1;
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = 0; i < count; i++) {
                    // Each entry's title is the path plus its index, for example /b0, which
                    // titles() reads back.
                    out.write(("#EXTINF:-1," + path + i + "\nhttp://localhost" + path + i + "\n").getBytes());
                    out.flush();
                    sleep(count > 1 ? 200 : 0);
                }
            } catch (IOException clientGone) {
                // the canceled import closed the connection
            }
        });
        server.start();
        try {
            newProfile("tasks8");
            String base = "http://localhost:" + server.getAddress().getPort();
            // Three URL tasks go straight into the profile's task list with only /a active, then
            // the content pane is reloaded so panes exist for them. The input list is cleared
            // first so titles() sees only what these runs import.
            fx(() -> {
                ViewRegistry.getProfileFiles().getChannels().clear();
                String[] names = {"/a", "/b", "/slow"};
                for (String name : names) {
                    UrlImportTask task = new UrlImportTask();
                    task.setName(name);
                    task.setInputUrl(base + name);
                    task.setActive(name.equals("/a"));
                    ViewRegistry.getProfileManager().getProfile().getTaskList().add(task);
                }
                ViewRegistry.getProfilePane().getContentPane().reloadItems();
            });

            ToolBar bar = fx(() -> (ToolBar) ViewRegistry.getProfilePane().lookup(".tool-bar"));
            // The third toolbar button runs the active tasks, so only /a runs: the dialog reports
            // done with progress 1.0, and the single title is /a0.
            later(() -> ((Button) bar.getItems().get(2)).fire());
            DialogPane d = dialog();
            waitUntil(() -> log(d).contains(text("executionDoneTxt")));
            assertEquals(1.0, fx(() -> ((ProgressIndicator) d.lookup(".progress-indicator")).getProgress()));
            press(d, ButtonType.CLOSE);
            assertEquals(List.of("/a0"), titles());

            // The run button in pane 1's header runs /b alone even though it is inactive. The log
            // must name /b and not /a.
            later(() -> ((Button) header(pane(1), 2)).fire());
            String log = finishTaskDialog();
            assertTrue(log.contains(text("executeTxt") + " /b"), log);
            assertFalse(log.contains(text("executeTxt") + " /a"), log);
            assertEquals(List.of("/a0", "/b0"), titles());

            later(() -> ((Button) header(pane(2), 2)).fire());
            DialogPane slow = dialog();
            // Waiting for a third title ensures the slow import is already delivering entries when
            // it is cancelled.
            waitUntil(() -> titles().size() > 2);
            Button close = fx(() -> (Button) slow.lookupButton(ButtonType.CLOSE));
            Button cancel = fx(() -> (Button) slow.lookupButton(ButtonType.CANCEL));
            // Records, for each change of the cancel button's disabled state, whether it happened
            // on the FX thread. A copy-on-write list is used because the listener may run on
            // another thread.
            List<Boolean> onFxThread = new CopyOnWriteArrayList<>();
            fx(() -> cancel.disableProperty().addListener((o, was, now) -> onFxThread.add(Platform.isFxApplicationThread())));
            // Close stays disabled while the task runs, and firing Cancel must enable it at once.
            assertTrue(fx(close::isDisabled));
            fx(cancel::fire);
            assertFalse(fx(close::isDisabled));
            waitUntil(() -> log(slow).contains(text("canceledTxt")) && log(slow).contains(text("executionDoneTxt")));
            // the runner's end disables cancel on the FX thread
            assertEquals(List.of(true), onFxThread);
            // Fewer than 10 titles, including /a0 and /b0, shows the import stopped well before
            // its 50 entries.
            assertTrue(titles().size() < 10, titles().toString());
            press(slow, ButtonType.CLOSE);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void theLogKeepsShowingTheNewestEntryPastItsLimit() {
        newProfile("log8");
        CountDownLatch shown = new CountDownLatch(1);
        // This task logs 10001 lines (0 to 10000) and then blocks on the latch, so the log can be
        // inspected while the task is still running.
        Task chatty = new Task() {
            @Override
            protected void createEntity() {
            }

            @Override
            protected void doExecute() {
                for (int i = 0; i <= 10000; i++) {
                    notifyListener("line " + i, MessageType.INFO);
                }
                await(shown);
            }

            @Override
            protected long getTimeout() {
                return 60;
            }

            @Override
            public String toString() {
                return "chatty";
            }
        };
        startTasks(chatty);
        DialogPane pane = dialog();
        ListView<?> view = fx(() -> (ListView<?>) pane.lookup(".log-view"));
        // The wait is for 10000 items although 10001 lines were sent, which relies on the log
        // capping its items at that limit.
        waitUntil(() -> fx(() -> view.getItems().size()) == 10000);
        // scrolled away, the view goes back to the newest entry once more come in
        fx(() -> view.scrollTo(0));
        // Opening the latch lets the task end, so the done entry arrives after the view was
        // scrolled to the top.
        shown.countDown();
        String done = text("executionDoneTxt");
        waitUntil(() -> fx(() -> {
            // Passes only once the virtual flow's last visible cell holds the done entry, meaning
            // the view followed the newest item again.
            IndexedCell<?> last = ((VirtualFlow<?>) view.lookup(".virtual-flow")).getLastVisibleCell();
            return last != null && last.getItem() != null && done.equals(((LogEntry) last.getItem()).getMessage());
        }));
        press(pane, ButtonType.CLOSE);
    }

    static List<String> titles() {
        // Copies the input list's channel titles in order inside fx, so the caller gets a
        // snapshot.
        return fx(() -> {
            List<String> titles = new ArrayList<>();
            for (Object c : ViewRegistry.getProfileFiles().getChannels()) {
                titles.add(((de.ks.editM3U.model.ChannelItem) c).getTitle());
            }
            return titles;
        });
    }
}
