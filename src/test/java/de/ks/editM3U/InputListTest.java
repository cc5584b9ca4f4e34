/*
 * Exercises the input channel list of the right pane: imports by text, file, folder and url, the
 * search filter and its count label, the sort menu, showing and exporting the shown channels,
 * rename and blacklist commands, keys, double click and context menus. Most tests begin with
 * start, which makes a new profile, clears the list and imports the given M3U text through the
 * task dialog; clearInput runs after each test to empty the search field and the channels again.
 * Player requests are checked through the line log read by played and playedAfter.
 */
package de.ks.editM3U;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import de.ks.editM3U.aux.aux.aUx.sources.TextImportTask;
import de.ks.editM3U.channel.list.ChannelPane;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.ChannelStatus;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.robot.Robot;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InputListTest extends AppTestBase {

    /**
     * The input channel pane is the right pane of the main window.
     */
    static ChannelPane pane() {
        return ViewRegistry.getRightPane();
    }

    /**
     * The list is the pane's center node, cast unchecked.
     */
    static ListView<ChannelBaseItem> list() {
        return (ListView<ChannelBaseItem>) pane().getCenter();
    }

    /** A new profile and an input list holding just these channels, imported as text. */
    void start(String profile, String m3u) {
        newProfile(profile);
        // Clearing before the import leaves only the given channels in the list.
        clearInput();
        TextImportTask task = new TextImportTask();
        task.setInputTxt("#EXTM3U\n" + m3u);
        runTasks(task);
    }

    @AfterEach
    void clearInput() {
        fx(() -> {
            // The first text input below the pane is the search field.
            field(pane(), 0).setText("");
            ViewRegistry.getProfileFiles().getChannels().clear();
            pane().refresh();
        });
    }

    static String ch(String title, String path) {
        return "#EXTINF:-1," + title + "\nhttp://localhost/" + path + "\n";
    }

    static List<String> titles() {
        return fx(() -> list().getItems().stream().map(i -> i.getChannelDataItem().getTitle()).collect(Collectors.toList()));
    }

    static TextInputControl field(Node root, int index) {
        // Index into the text inputs found below root, in the order lookupAll returns them.
        return (TextInputControl) root.lookupAll(".text-input").toArray()[index];
    }

    static void select(String title) {
        fx(() -> {
            list().getSelectionModel().clearSelection();
            // Titles must match exactly; when none does, the selection stays empty.
            list().getItems().stream().filter(i -> i.getChannelDataItem().getTitle().equals(title))
                    .findFirst().ifPresent(i -> list().getSelectionModel().select(i));
        });
    }

    /** OK on a dialog that opens the task dialog next (press() fails there: the closed pane has no scene). */
    static String importVia(TaskType type, String input) {
        // The menu entries are matched by the TaskType's toString text.
        choose(pane(), type.toString());
        DialogPane d = dialog();
        fx(() -> field(d, 0).setText(input));
        press(d, ButtonType.OK);
        return finishTaskDialog();
    }

    @Test
    void importMenuFillsTheInputList() throws Exception {
        start("inImport", "");
        // a.m3u is the single-file source; sub holds deep/b.m3u8, which must be found in a
        // subfolder, and skip.txt, whose channel must not appear in the result.
        Path dir = Files.createTempDirectory("iemIn");
        Files.writeString(dir.resolve("a.m3u"), "#EXTM3U\n" + ch("FileCh", "f"));
        Files.createDirectories(dir.resolve("sub/deep"));
        Files.writeString(dir.resolve("sub/deep/b.m3u8"), "#EXTM3U\n" + ch("FolderCh", "d"));
        Files.writeString(dir.resolve("sub/skip.txt"), "#EXTM3U\n" + ch("Skipped", "s"));
        // Port 0 takes a free port; the server answers any path with a one-channel list.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ("#EXTM3U\n" + ch("UrlCh", "u")).getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            importVia(TaskType.IMPORT_TXT, "#EXTM3U\n" + ch("TextCh", "t"));
            importVia(TaskType.IMPORT_FILE, dir.resolve("a.m3u").toString());
            importVia(TaskType.IMPORT_FOLDER, dir.resolve("sub").toString());
            importVia(TaskType.IMPORT_URL, "http://localhost:" + server.getAddress().getPort() + "/list.m3u");
        } finally {
            // Stopped even if an import fails.
            server.stop(0);
        }
        // Each import appends, so the titles follow the order of the four imports.
        assertEquals(List.of("TextCh", "FileCh", "FolderCh", "UrlCh"), titles());
        // A missing file leaves an error line in the log, matched with the {0} placeholder
        // removed, and the list keeps its 4 channels.
        String log = importVia(TaskType.IMPORT_FILE, dir.resolve("missing.m3u").toString());
        assertTrue(log.contains(text("errorTxt").replace("{0}", "")), log);
        assertEquals(4, titles().size());
    }

    @Test
    void searchFiltersAndCountShowsTheShownChannels() {
        start("inSearch", ch("News One", "1") + ch("Sport", "2") + ch("NEWS Two", "3"));
        // The count label is found as the first label below the pane that has a tooltip.
        Label count = fx(() -> (Label) pane().lookupAll(".label").stream().filter(l -> ((Label) l).getTooltip() != null).findFirst().get());
        waitUntil(() -> fx(() -> count.getText()).equals("3"));
        // The filter ignores case: "news" keeps News One and NEWS Two.
        fx(() -> field(pane(), 0).setText("news"));
        assertEquals(List.of("News One", "NEWS Two"), titles());
        waitUntil(() -> fx(() -> count.getText()).equals("2"));
    }

    @Test
    void sortMenuOrdersTheInputList() {
        // The url paths and EXTGRP groups are chosen so that each sort gives a different order:
        // Zeta has url a and group C, alpha has c and A, Mid has b and B.
        start("inSort", "#EXTINF:-1,Zeta\n#EXTGRP:C\nhttp://localhost/a\n"
                + "#EXTINF:-1,alpha\n#EXTGRP:A\nhttp://localhost/c\n"
                + "#EXTINF:-1,Mid\n#EXTGRP:B\nhttp://localhost/b\n");
        // A reference group holding mid and Zeta is put first, and the statuses are set to Zeta
        // OK, alpha DEAD, Mid UNCHECKED.
        fx(() -> {
            GroupItem group = new GroupItem("Ref");
            for (String t : new String[] {"mid", "Zeta"}) {
                group.getChildren().add(new ChannelItem());
                group.getChildren().get(group.getChildren().size() - 1).setTitle(t);
            }
            ViewRegistry.getProfileManager().getProfile().getGroups().add(0, group);
            for (ChannelItem c : (ArrayList<ChannelItem>) ViewRegistry.getProfileFiles().getChannels()) {
                c.setStatus(c.getTitle().equals("Zeta") ? ChannelStatus.OK
                        : c.getTitle().equals("alpha") ? ChannelStatus.DEAD : ChannelStatus.UNCHECKED);
            }
        });
        // By title, alpha, Mid, Zeta ignores case; by url, paths a, b, c; by status, OK then DEAD
        // then UNCHECKED; by input group, A, B, C; by reference, mid and Zeta in reference order
        // (Mid matching mid regardless of case), then the unmatched alpha.
        sort("sortByTitleTxt", "alpha", "Mid", "Zeta");
        sort("sortByUrlTxt", "Zeta", "Mid", "alpha");
        sort("sortByBrokenUrlTxt", "Zeta", "alpha", "Mid");
        sort("sortByInputGroup", "alpha", "Mid", "Zeta");
        sort("sortByReferenceTxt", "Mid", "Zeta", "alpha");
    }

    static void sort(String key, String... expected) {
        choose(pane(), text(key));
        // Polled because choose fires the menu item with later.
        waitUntil(() -> titles().equals(List.of(expected)));
    }

    @Test
    void showAndExportUseTheShownChannels() throws Exception {
        start("inShow", ch("News", "n") + ch("Sport", "s") + ch("News 2", "n2"));
        // The filter leaves News and News 2 shown.
        fx(() -> field(pane(), 0).setText("news"));
        // The count of player requests so far, so the next request's file can be found.
        int before = played().size();
        choose(pane(), text("menuShowAllTxt"));
        // Only the shown channels go to the player, after the #EXTM3U header.
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,News", "http://localhost/n", "#EXTINF:-1,News 2", "http://localhost/n2"),
                playedAfter(before));
        select("News 2");
        choose(pane(), text("menuShowSelectedTxt"));
        // The second request, at index before + 1, holds just the selected channel.
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,News 2", "http://localhost/n2"), playedAfter(before + 1));
        Path out = Files.createTempDirectory("iemOut").resolve("in.m3u");
        choose(pane(), text("enumExportM3u"));
        DialogPane d = dialog();
        // The export path goes into the dialog's first text field.
        fx(() -> field(d, 0).setText(out.toString()));
        press(d, ButtonType.OK);
        // The log reports 2 exported channels, the shown ones.
        assertTrue(finishTaskDialog().contains(text("channelsCountExported").replace("{0}", "2")));
        List<String> lines = Files.readAllLines(out);
        // The first line, the header, is left out of the comparison.
        assertEquals(List.of("#EXTINF:-1,News", "http://localhost/n", "#EXTINF:-1,News 2", "http://localhost/n2"),
                lines.subList(1, lines.size()));
    }

    @Test
    void renameWithListAndRemoveBlacklisted() {
        // The rename map turns Old into New, the title blacklist entry "bad" matches BAD
        // regardless of case, and the url blacklist removes "ok" by its url.
        start("inLists", ch("Old", "1") + ch("BAD", "2") + ch("ok", "x") + ch("Keep", "3"));
        fx(() -> {
            ProfileModel p = ViewRegistry.getProfileManager().getProfile();
            p.getRenameMap().put("Old", "New");
            p.getBlackListTitles().add("bad");
            p.getBlackListUrls().add("http://localhost/x");
        });
        choose(pane(), text("renameWithList"));
        // Renaming removes nothing; the blacklists apply only with the second command.
        waitUntil(() -> titles().equals(List.of("New", "BAD", "ok", "Keep")));
        choose(pane(), text("removeBlacklistChanels"));
        waitUntil(() -> titles().equals(List.of("New", "Keep")));
    }

    @Test
    void keysAndDoubleClickOnTheList() throws Exception {
        start("inKeys", ch("A", "a") + ch("B", "b") + ch("C", "c"));
        select("B");
        int before = played().size();
        // ENTER plays the selected channel; below, Ctrl+C copies its title and DELETE removes it
        // and selects the next row, C.
        key(list(), KeyCode.ENTER, false);
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,B", "http://localhost/b"), playedAfter(before));
        key(list(), KeyCode.C, true);
        assertEquals("B", clipboard());
        key(list(), KeyCode.DELETE, false);
        assertEquals(List.of("A", "C"), titles());
        assertEquals("C", fx(() -> list().getSelectionModel().getSelectedItem().getChannelDataItem().getTitle()));
        // A MOUSE_CLICKED event with a click count of 2 on the first item plays A.
        fx(() -> list().getItems().get(0).fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
                MouseButton.PRIMARY, 2, false, false, false, false, true, false, false, false, false, false, null)));
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,A", "http://localhost/a"), playedAfter(before + 1));
    }

    /** Opens the item's context menu as a right click does and returns its entry with this text. */
    static MenuItem contextItem(String title, String key) {
        select(title);
        // The menu is found among the showing windows and hidden again; the entry is returned for
        // the caller to fire.
        return fx(() -> {
            ChannelBaseItem item = list().getSelectionModel().getSelectedItem();
            item.fireEvent(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 1, 1, 1, 1, false, null));
            ContextMenu menu = (ContextMenu) Window.getWindows().stream().filter(w -> w instanceof ContextMenu && w.isShowing())
                    .findFirst().orElseThrow();
            menu.hide();
            return menu.getItems().stream().filter(m -> text(key).equals(m.getText())).findFirst().orElseThrow();
        });
    }

    static void click(Robot robot, Node node, MouseButton button) {
        // The bounds are read and the click is made on the FX thread.
        fx(() -> {
            Bounds b = node.localToScreen(node.getBoundsInLocal());
            robot.mouseMove(b.getCenterX(), b.getCenterY());
            robot.mouseClick(button);
        });
    }

    @Test
    void aRightClickOnAnUnselectedRowOpensItsMenu() throws Exception {
        start("inRightClick", ch("A", "a") + ch("B", "b") + ch("C", "c"));
        Robot robot = fx(Robot::new);
        fx(() -> list().getSelectionModel().clearSelection());
        // A primary click on row 0 selects it, so that row 1 is unselected when it is
        // right-clicked.
        click(robot, OutputListTest.item(list(), 0), MouseButton.PRIMARY);
        waitUntil(() -> fx(() -> list().getSelectionModel().getSelectedIndex() == 0));
        // with no window manager the window takes the X focus back (from a LifecycleRun child, say) only
        // after a click of its own; else the menu, shown under the pointer, takes the focus and closes
        fx(() -> ViewRegistry.getMainWindow().requestFocus());
        Node row = OutputListTest.item(list(), 1);
        // Row 1 is right-clicked while unselected; firing the menu's last entry then puts B on the
        // clipboard, so the menu belongs to the clicked row.
        click(robot, row, MouseButton.SECONDARY);
        waitUntil(() -> fx(() -> Window.getWindows().stream().anyMatch(w -> w instanceof ContextMenu && w.isShowing())));
        // the menu stays open once the selected row is laid out again
        awaitLayout(row);
        ContextMenu menu = fx(() -> (ContextMenu) Window.getWindows().stream().filter(w -> w instanceof ContextMenu && w.isShowing())
                .findFirst().orElseThrow());
        fx(menu::hide);
        fx(menu.getItems().get(menu.getItems().size() - 1)::fire);
        assertEquals("B", clipboard());
    }

    @Test
    void contextMenuOfAnItem() throws Exception {
        start("inContext", ch("Alpha", "a") + ch("Beta", "b"));
        // With Old→Known in the rename map, the dialog lists Known, and typing Old as the new
        // title shows the cyclic warning and disables OK.
        fx(() -> ViewRegistry.getProfileManager().getProfile().getRenameMap().put("Old", "Known"));
        MenuItem rename = contextItem("Alpha", "menuItemRenameTxt");
        later(rename::fire);
        DialogPane d = dialog();
        // Field 1 of the rename dialog holds the new title.
        TextInputControl newTitle = fx(() -> field(d, 1));
        assertEquals("Alpha", fx(() -> newTitle.getText()));
        assertTrue(fx(() -> ((ListView<?>) d.lookup(".list-view")).getItems().stream()
                .anyMatch(n -> "Known".equals(((de.ks.editM3U.ui.items.ChannelLabelPane) n).getText()))));
        Node warning = fx(() -> d.lookupAll(".label").stream()
                .filter(l -> text("cyclicRenamingTxt").equals(((Label) l).getText())).findFirst().orElseThrow());
        fx(() -> newTitle.setText("Old"));
        assertTrue(fx(() -> warning.isVisible() && d.lookupButton(ButtonType.OK).isDisabled()));
        fx(() -> newTitle.setText("Gamma"));
        assertFalse(fx(() -> warning.isVisible() || d.lookupButton(ButtonType.OK).isDisabled()));
        // With the check box selected, OK also records Alpha→Gamma in the rename map, as checked
        // below.
        fx(() -> ((javafx.scene.control.CheckBox) d.lookup(".check-box")).setSelected(true));
        press(d, ButtonType.OK);
        assertEquals(List.of("Gamma", "Beta"), titles());
        assertEquals("Gamma", fx(() -> ViewRegistry.getProfileManager().getProfile().getRenameMap().get("Alpha")));

        // These entries open no dialog, so they are fired directly through fx.
        fx(contextItem("Beta", "menuItemAddTitleToBlaclisTxt")::fire);
        fx(contextItem("Beta", "menuItemAddUrlToBlaclisTxt")::fire);
        // The saved profile file must contain the title in lower case, the url and the new rename
        // entry Gamma.
        String saved = Files.readString(Path.of("adata/profiles/inContext.iemp"));
        assertTrue(saved.contains("\"beta\"") && saved.contains("http://localhost/b") && saved.contains("Gamma"), saved);

        fx(contextItem("Beta", "menuItemCopyTitleTxt")::fire);
        assertEquals("Beta", clipboard());
        // The find entry opens the reference dialog with Beta in one of its text fields; it is
        // closed with CANCEL.
        MenuItem find = contextItem("Beta", "menuItemFindInRefTxt");
        later(find::fire);
        DialogPane ref = dialog();
        assertTrue(fx(() -> ref.lookupAll(".text-field").stream().anyMatch(f -> "Beta".equals(((TextInputControl) f).getText()))));
        press(ref, ButtonType.CANCEL);
    }
}
