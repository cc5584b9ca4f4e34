/*
 * Drives drag and drop with the real mouse through the JavaFX Robot: it reorders tasks in the
 * profile pane, moves input channels into output groups, reorders channels and groups, and moves
 * channels inside the modal reference dialog. drag moves the pointer in ten steps and waits until
 * a scene filter sees DRAG_DROPPED, after which each test reads the model through fx and compares
 * titles or items. Every test builds its own profile with newProfile in the one shared
 * application, and the reference dialog test is ordered first.
 */
package de.ks.editM3U;

import static de.ks.editM3U.TaskTypesTest.titles;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ks.editM3U.aux.aux.aUx.sources.TextImportTask;
import de.ks.editM3U.category.view.CategoryUiItem;
import de.ks.editM3U.groups.ui.GroupSplitPane;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.task.CleanTask;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.Node;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.robot.Robot;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// the modal reference dialog goes first: under Xvfb a robot press in a dialog that opens after an
// earlier drag and drop in the main window gets lost
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DragAndDropTest extends AppTestBase {

    /** Drags with the real mouse from the middle of one node to a point in another (fraction of its height). */
    static void drag(Node from, Node to, double yFraction) {
        // The Robot is created on the FX thread through fx.
        Robot robot = fx(Robot::new);
        // Both nodes must be in a scene, and the target must be laid out, before their screen
        // bounds mean anything.
        waitUntil(() -> fx(() -> from.getScene() != null && to.getScene() != null));
        awaitLayout(to);
        // The screen bounds are read once, before the pointer moves.
        Bounds a = fx(() -> from.localToScreen(from.getBoundsInLocal()));
        Bounds b = fx(() -> to.localToScreen(to.getBoundsInLocal()));
        CountDownLatch dropped = new CountDownLatch(1);
        EventHandler<DragEvent> onDrop = e -> dropped.countDown();
        // A filter on the target scene sees DRAG_DROPPED before any node handler does, and the
        // latch lets the test thread wait for the drop.
        fx(() -> to.getScene().addEventFilter(DragEvent.DRAG_DROPPED, onDrop));
        fx(() -> robot.mouseMove(a.getCenterX(), a.getCenterY()));
        // The pauses give the FX thread time to process each mouse event before the next one is
        // sent.
        sleep(200);
        fx(() -> robot.mousePress(MouseButton.PRIMARY));
        sleep(200);
        double tx = b.getCenterX();
        // The fraction picks the drop mark: 0.9 lands in the lower half of the target (drop
        // below), 0.1 in the upper half (drop above), and 0.5 in the middle for group targets;
        // with minY 100 and height 40, 0.9 gives y = 136.
        double ty = b.getMinY() + b.getHeight() * yFraction;
        // Step i goes i/10 of the way, so step 10 ends exactly on (tx, ty); each move is queued
        // with later, so the test thread does not wait for it.
        for (int i = 1; i <= 10; i++) {
            double x = a.getCenterX() + (tx - a.getCenterX()) * i / 10;
            double y = a.getCenterY() + (ty - a.getCenterY()) * i / 10;
            later(() -> robot.mouseMove(x, y));
            sleep(60);
        }
        later(() -> robot.mouseRelease(MouseButton.PRIMARY));
        // await gives false after 20 seconds, and the assertion then fails.
        assertTrue(await(dropped), "not dropped");
        // runs after the drop's handlers
        fx(() -> to.getScene().removeEventFilter(DragEvent.DRAG_DROPPED, onDrop));
    }

    @Test
    void tasksAreReorderedByDragAndDrop() {
        // Three CleanTasks A, B, C are put straight into the profile's task list, and the result
        // is read back from the model, not from the view.
        newProfile("dnd");
        for (String name : new String[] {"A", "B", "C"}) {
            Task task = new CleanTask();
            task.setName(name);
            fx(() -> ViewRegistry.getProfileManager().getProfile().getTaskList().add(task));
        }
        // The content pane is reloaded so that it shows the tasks added above.
        fx(() -> ViewRegistry.getProfilePane().getContentPane().reloadItems());
        var items = fx(() -> ViewRegistry.getProfilePane().getContentPane().getItems());
        // A dropped on the lower half of C gets insert index 3, lowered to 2 because A sat before
        // it, which gives B, C, A.
        drag((Node) items.get(0), (Node) items.get(2), 0.9);
        List<String> names = fx(() -> ViewRegistry.getProfileManager().getProfile().getTaskList().stream()
                .map(Task::getName).collect(Collectors.toList()));
        assertEquals(List.of("B", "C", "A"), names);
    }

    static GroupSplitPane output() {
        return (GroupSplitPane) ViewRegistry.getLeftPane().getCenter();
    }

    /**
     * Builds an M3U text with one EXTINF line and one localhost url for each title, and runs it as
     * a text import through the task dialog until it finishes.
     */
    static void importChannels(String... titles) {
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (String t : titles) {
            m3u.append("#EXTINF:-1,").append(t).append("\nhttp://localhost/").append(t).append('\n');
        }
        TextImportTask task = new TextImportTask();
        task.setInputTxt(m3u.toString());
        runTasks(task);
    }

    @Test
    void inputChannelsAreDraggedIntoAnOutputGroupAndGroupsAndChannelsAreMoved() {
        newProfile("dndOut");
        // The profile's channels are cleared so that the input list holds only the three imported
        // ones.
        fx(() -> ViewRegistry.getProfileFiles().getChannels().clear());
        importChannels("One", "Two", "Three");
        ObservableList<?> input = fx(() -> ViewRegistry.getRightPane().getItems());
        ObservableList<?> groups = fx(() -> output().getCategoryList().getItems());
        // The first group's data is kept for the checks; groups is the live item list of the
        // category view.
        GroupItem first = fx(() -> ((CategoryUiItem) groups.get(0)).getGroupData());
        // job 16: the first input channel goes into the first group and leaves the input list
        drag((Node) input.get(0), (Node) groups.get(0), 0.5);
        // The channel dropped into a group takes the group title as its location.
        assertEquals(List.of("One"), titles(first.getChildren()));
        assertEquals(first.getGroupTitle(), first.getChildren().get(0).getLocation());
        assertEquals(List.of("Two", "Three"), titles(fx(() -> ViewRegistry.getProfileFiles().getChannels())));
        // The input list is read again because after the first move "Two" is at index 0.
        drag((Node) fx(() -> ViewRegistry.getRightPane().getItems().get(0)), (Node) groups.get(0), 0.5);
        assertEquals(List.of("One", "Two"), titles(first.getChildren()));
        // job 18: channels are reordered inside the group
        fx(() -> output().getCategoryList().getSelectionModel().select(0));
        // With group 0 selected, the item list shows that group's channels.
        ObservableList<?> channels = fx(() -> output().getItemList().getItems());
        // One dropped below Two gives Two, One.
        drag((Node) channels.get(0), (Node) channels.get(1), 0.9);
        assertEquals(List.of("Two", "One"), titles(first.getChildren()));
        // ... moved into another group
        GroupItem second = fx(() -> ((CategoryUiItem) groups.get(1)).getGroupData());
        // After the reorder, item 0 is Two, which moves to the second group.
        drag((Node) fx(() -> output().getItemList().getItems().get(0)), (Node) groups.get(1), 0.5);
        assertEquals(List.of("One"), titles(first.getChildren()));
        assertEquals(List.of("Two"), titles(second.getChildren()));
        // ... and groups are reordered, the "without group" entry stays last, on the screen and in the profile that Show and Export write
        GroupItem without = fx(() -> ((CategoryUiItem) groups.get(2)).getGroupData());
        // The first group is dropped below the "without group" entry, yet the expected order keeps
        // that entry last; the profile is polled for up to 20 seconds until it matches.
        drag((Node) groups.get(0), (Node) groups.get(2), 0.9);
        waitUntil(() -> fx(() -> ViewRegistry.getProfileManager().getProfile().getChannelsWithGroups().equals(List.of(second, first, without))));
        assertEquals(List.of(second, first, without), fx(() -> output().getCategoryList().getItems().stream()
                .map(i -> ((CategoryUiItem) i).getGroupData()).collect(Collectors.toList())));
    }

    @Test
    @Order(1)
    void referenceChannelsAreReorderedAndMovedInTheReferenceDialog() {
        newProfile("dndRef");
        // The new profile's reference groups; a and b are added to the first of them before the
        // dialog opens.
        List<GroupItem> reference = fx(() -> ViewRegistry.getProfileManager().getProfile().getGroups());
        for (String title : new String[] {"a", "b"}) {
            ChannelItem channel = new ChannelItem();
            channel.setTitle(title);
            channel.setEnabled(true);
            reference.get(0).getChildren().add(channel);
        }
        // choose fires the menu item with later because it opens the modal reference dialog.
        choose(ViewRegistry.getLeftPane(), text("referenseList"));
        DialogPane pane = dialog();
        GroupSplitPane split = fx(() -> (GroupSplitPane) pane.lookup(".split-pane"));
        // The dialog's channel list is filled only after it opens, so the code waits until it
        // holds both channels.
        waitUntil(() -> fx(() -> split.getItemList().getItems().size() == 2));
        ObservableList<?> channels = fx(() -> split.getItemList().getItems());
        // b dropped on the upper half of a gives b, a; then a, now at index 1, goes to category 1,
        // so after OK the saved groups hold [b] and [a].
        drag((Node) channels.get(1), (Node) channels.get(0), 0.1);
        drag((Node) fx(() -> split.getItemList().getItems().get(1)), (Node) fx(() -> split.getCategoryList().getItems().get(1)), 0.5);
        press(pane, ButtonType.OK);
        List<GroupItem> saved = fx(() -> ViewRegistry.getProfileManager().getProfile().getGroups());
        assertEquals(List.of("b"), titles(saved.get(0).getChildren()));
        assertEquals(List.of("a"), titles(saved.get(1).getChildren()));
    }
}
