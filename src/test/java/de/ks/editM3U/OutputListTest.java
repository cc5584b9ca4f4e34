/*
 * Exercises the output list, the GroupSplitPane in the left pane, inside the shared application.
 * fillOutput builds a new profile whose reference puts given titles into its first group, then
 * imports an m3u text and fills the output list. Each imported channel with a matching reference
 * title then appears in the list. Tests check the group and channel lists, the name dialog's
 * duplicate check, deletion with confirmation, what Enter and the copy key do, and the lines
 * played or exported. ProfileDialogsTest reuses the static helpers.
 */
package de.ks.editM3U;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ks.editM3U.aux.aux.aUx.channels.FillOutputListTask;
import de.ks.editM3U.aux.aux.aUx.sources.TextImportTask;
import de.ks.editM3U.category.view.CategoryUiItem;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.groups.ui.GroupSplitPane;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import org.junit.jupiter.api.Test;

class OutputListTest extends AppTestBase {

    /** A new profile whose reference puts these titles into "Group 1"; imports the m3u and fills the output list. */
    static void fillOutput(String profile, String m3u, String... reference) {
        newProfile(profile);
        fx(() -> {
            // Index 0 is the first default group, "Group 1"; lower-case reference titles still
            // match capitalised imported ones, so "alpha17" takes "Alpha17".
            GroupItem group = (GroupItem) ViewRegistry.getProfileManager().getProfile().getGroups().get(0);
            for (String title : reference) {
                ChannelItem channel = new ChannelItem();
                channel.setTitle(title);
                channel.setEnabled(true);
                group.getChildren().add(channel);
            }
        });
        TextImportTask importTask = new TextImportTask();
        importTask.setInputTxt(m3u);
        // The import has to run before the fill, which builds the output from the imported
        // channels.
        runTasks(importTask, new FillOutputListTask());
    }

    static GroupSplitPane split() {
        return fx(() -> (GroupSplitPane) ViewRegistry.getLeftPane().getCenter());
    }

    static List<String> groups(GroupSplitPane split) {
        // Items are read through List<?> and cast; each is a CategoryUiItem whose group data gives
        // the title.
        return fx(() -> ((List<?>) split.getCategoryList().getItems()).stream()
                .map(i -> ((CategoryUiItem) i).getGroupData().getTitle()).collect(Collectors.toList()));
    }

    static List<String> channels(GroupSplitPane split) {
        return fx(() -> ((List<?>) split.getItemList().getItems()).stream()
                .map(i -> ((ChannelBaseItem) i).getChannelDataItem().getTitle()).collect(Collectors.toList()));
    }

    /** The item node, once a cell shows it. */
    static Node item(ListView<?> list, int index) {
        // Items are nodes themselves, and a node has a scene only once a cell shows it. The index
        // must therefore be visible, which is why one test scrolls to it first.
        Node node = fx(() -> (Node) list.getItems().get(index));
        waitUntil(() -> fx(() -> node.getScene() != null));
        return node;
    }

    static void select(ListView<?> list, int... indices) {
        fx(() -> {
            // Clearing first makes the given indices the whole selection: select(list, 0, 3)
            // leaves exactly rows 0 and 3 selected.
            list.getSelectionModel().clearSelection();
            for (int i : indices) {
                list.getSelectionModel().select(i);
            }
        });
    }

    static void keyLater(Node node, KeyCode code) {
        // A bare KEY_PRESSED with no modifiers, queued with later so that a confirmation dialog it
        // opens can be answered through dialog() on this thread.
        later(() -> node.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false)));
    }

    /** Types the name into the name dialog: a used title (any case) keeps OK disabled, a new one is taken. */
    static void enterName(String used, String name) {
        DialogPane pane = dialog();
        TextField field = fx(() -> (TextField) pane.lookup(".text-field"));
        Button ok = fx(() -> (Button) pane.lookupButton(ButtonType.OK));
        if (used != null) {
            // Upper-casing checks that the comparison ignores case: "group 2" becomes "GROUP 2",
            // which must clash with "Group 2".
            fx(() -> field.setText(used.toUpperCase()));
            assertTrue(fx(ok::isDisabled));
        }
        // The spaces around the name must be trimmed: " News17 " has to show up as "News17".
        fx(() -> field.setText(" " + name + " "));
        press(pane, ButtonType.OK);
    }

    /** The playlist without its #EXTGRP lines (a channel's group is only written once the pane's count has run). */
    static List<String> channelLines(List<String> m3u) {
        return m3u.stream().filter(l -> !l.startsWith("#EXTGRP")).collect(Collectors.toList());
    }

    @Test
    void outputListShowsGroupsAndChannelsAndEditsGroups() throws Exception {
        fillOutput("out17", "#EXTM3U\n#EXTINF:-1,Alpha17\nhttp://localhost/a17\n#EXTINF:-1,Beta17\nhttp://localhost/b17\n",
                "alpha17", "beta17");
        Node pane = ViewRegistry.getLeftPane();
        GroupSplitPane split = split();
        // A new profile starts with these three groups, and the first group's channels fill the
        // channel list.
        assertEquals(List.of("Group 1", "Group 2", "Without group"), groups(split));
        assertEquals(List.of("Alpha17", "Beta17"), channels(split));
        String countTip = text("channelsCountTxt");
        // The count label is found by its tooltip and only reads right once the count has run; it
        // must show 2, for Alpha17 and Beta17.
        waitUntil(() -> fx(() -> pane.lookupAll(".label").stream().map(n -> (Label) n)
                .anyMatch(l -> l.getTooltip() != null && countTip.equals(l.getTooltip().getText()) && "2".equals(l.getText()))));

        choose(pane, text("menuNewGroup"));
        enterName("group 2", "News17");
        // A new group is inserted at the top and selected, so the channel list is empty.
        assertEquals(List.of("News17", "Group 1", "Group 2", "Without group"), groups(split));
        assertEquals(List.of(), channels(split));

        contextMenu(item(split.getCategoryList(), 0), text("menuItemRenameTxt"));
        // The rename dialog opened from the context menu rejects "GROUP 1" as used.
        enterName("GROUP 1", "Sport17");
        Node renamed = item(split.getCategoryList(), 0);
        assertEquals("Sport17", fx(() -> ((Label) ((CategoryUiItem) renamed).getLeft()).getText()));

        // Rows 0 and 3 are Sport17 and Without group. After Yes only Sport17 is gone, so Without
        // group survives a delete, both in the view and in the profile.
        select(split.getCategoryList(), 0, 3);
        keyLater(split.getCategoryList(), KeyCode.DELETE);
        press(dialog(), ButtonType.YES);
        assertEquals(List.of("Group 1", "Group 2", "Without group"), groups(split));
        assertEquals(List.of("Group 1", "Group 2", "Without group"), fx(() -> ((List<?>) ViewRegistry.getProfileManager()
                .getProfile().getChannelsWithGroups()).stream().map(g -> ((GroupItem) g).getTitle()).collect(Collectors.toList())));

        int before = played().size();
        choose(pane, text("menuShowTxt"));
        List<String> shown = playedAfter(before);
        // Each channel carries a #EXTGRP line naming Group 1, its output group.
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,Alpha17", "#EXTGRP:Group 1", "http://localhost/a17",
                "#EXTINF:-1,Beta17", "#EXTGRP:Group 1", "http://localhost/b17"), shown);

        // Resolved against the working directory; the export dialog's text field gets the absolute
        // path.
        Path out = Path.of("outLists/out17.m3u").toAbsolutePath();
        choose(pane, text("enumExportM3u"));
        DialogPane export = dialog();
        fx(() -> ((TextField) export.lookup(".text-field")).setText(out.toString()));
        fx(() -> ((Button) export.lookupButton(ButtonType.OK)).fire());
        // The task dialog's text has to include channelsCountExported with {0} replaced by 2.
        assertTrue(finishTaskDialog().contains(text("channelsCountExported").replace("{0}", "2")));
        List<String> exported = Files.readAllLines(out);
        // The first line of each list is left out, so only the six channel lines are compared with
        // what was played.
        assertEquals(shown.subList(1, 7), exported.subList(1, exported.size()));
    }

    @Test
    void keysOnChannelsAndGroups() throws Exception {
        fillOutput("keys18", "#EXTM3U\n#EXTINF:-1,Alpha18\nhttp://localhost/a18\n#EXTINF:-1,Beta18\nhttp://localhost/b18\n"
                + "#EXTINF:-1,Gamma18\nhttp://localhost/g18\n", "alpha18", "beta18", "gamma18");
        GroupSplitPane split = split();
        ListView<?> channelList = split.getItemList();
        // Row 1 is Beta18; Enter plays only the selected channel.
        select(channelList, 1);
        int before = played().size();
        key(channelList, KeyCode.ENTER, false);
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,Beta18", "http://localhost/b18"), channelLines(playedAfter(before)));
        key(channelList, KeyCode.C, true);
        assertEquals("Beta18", clipboard());
        // After Beta18 is deleted the selection moves to the next row, Gamma18, and the left
        // pane's list holds two channels.
        key(channelList, KeyCode.DELETE, false);
        assertEquals(List.of("Alpha18", "Gamma18"), channels(split));
        assertEquals("Gamma18", fx(() -> ((ChannelBaseItem) channelList.getSelectionModel().getSelectedItem())
                .getChannelDataItem().getTitle()));
        assertEquals(2, fx(() -> ViewRegistry.getLeftPane().getList().size()));

        ListView<?> groupList = split.getCategoryList();
        select(groupList, 0);
        // Enter on a group plays all its channels, here Alpha18 and Gamma18; before + 1 skips the
        // single-channel play above.
        key(groupList, KeyCode.ENTER, false);
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,Alpha18", "http://localhost/a18", "#EXTINF:-1,Gamma18",
                "http://localhost/g18"), channelLines(playedAfter(before + 1)));
        key(groupList, KeyCode.C, true);
        assertEquals("Group 1", clipboard());
    }

    @Test
    void deletingGroupsAndChannelsWithoutGroup() throws Exception {
        newProfile("rules17");
        fx(() -> {
            // Index 2 is "Without group"; delta17 is placed there, so the imported Delta17 lands
            // in that group.
            GroupItem without = (GroupItem) ViewRegistry.getProfileManager().getProfile().getGroups().get(2);
            ChannelItem channel = new ChannelItem();
            channel.setTitle("delta17");
            without.getChildren().add(channel);
        });
        TextImportTask importTask = new TextImportTask();
        importTask.setInputTxt("#EXTM3U\n#EXTINF:-1,Delta17\nhttp://localhost/d17\n");
        runTasks(importTask, new FillOutputListTask());
        GroupSplitPane split = split();
        ListView<?> groupList = split.getCategoryList();
        select(groupList, 0, 1);
        keyLater(groupList, KeyCode.DELETE);
        // Cancel on the confirmation keeps both selected groups.
        press(dialog(), ButtonType.CANCEL);
        assertEquals(List.of("Group 1", "Group 2", "Without group"), groups(split));
        select(groupList, 0, 1);
        keyLater(groupList, KeyCode.DELETE);
        press(dialog(), ButtonType.YES);
        // Yes removes Group 1 and Group 2 but not Without group, whose channel stays.
        assertEquals(List.of("Without group"), groups(split));
        assertEquals(List.of("Delta17"), channels(split));

        int before = played().size();
        choose(ViewRegistry.getLeftPane(), text("menuShowTxt"));
        // A channel in Without group is played with no #EXTGRP line.
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,Delta17", "http://localhost/d17"), playedAfter(before));
    }
}
