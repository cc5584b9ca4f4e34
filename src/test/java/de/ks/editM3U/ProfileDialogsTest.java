/*
 * Tests the dialogs that edit a profile's reference, rename list and blacklists, inside the shared
 * application. openReference prepares an output list that holds channels the reference lacks and
 * opens the reference dialog. Its GroupSplitPane is then driven by the selection, key, button and
 * context-menu helpers shared with OutputListTest. Results are checked both in the live profile
 * and in the .iemp file loaded back through saved(). In each case reference() turns the groups
 * into group title to channel titles for comparison.
 */
package de.ks.editM3U;

import static de.ks.editM3U.OutputListTest.channels;
import static de.ks.editM3U.OutputListTest.enterName;
import static de.ks.editM3U.OutputListTest.fillOutput;
import static de.ks.editM3U.OutputListTest.groups;
import static de.ks.editM3U.OutputListTest.item;
import static de.ks.editM3U.OutputListTest.keyLater;
import static de.ks.editM3U.OutputListTest.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ks.editM3U.aux.aux.aUx.sources.TextImportTask;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.groups.ui.GroupSplitPane;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.playlist.rename.RenamingListItem;
import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.search.ui.DoubleClickRow;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import org.junit.jupiter.api.Test;

class ProfileDialogsTest extends AppTestBase {

    static ChannelItem channel(String title) {
        ChannelItem channel = new ChannelItem();
        channel.setTitle(title);
        return channel;
    }

    static ProfileModel profile() {
        return ViewRegistry.getProfileManager().getProfile();
    }

    static ProfileModel saved(String name) {
        // The relative path resolves against the working directory; loadTasks runs on the FX
        // thread before the model is read.
        ProfileModel model = ProfileFiles.loadProfile("adata/profiles/" + name + ".iemp");
        fx(model::loadTasks);
        return model;
    }

    /** Group title -> channel titles. */
    static Map<String, List<String>> reference(ProfileModel model) {
        // A TreeMap keeps the group titles sorted, so failure messages list groups in a fixed
        // order; equality with Map.of does not depend on it.
        Map<String, List<String>> map = new TreeMap<>();
        for (Object g : fx(model::getGroups)) {
            GroupItem group = (GroupItem) g;
            map.put(group.getTitle(), group.getChildren().stream().map(ChannelItem::getTitle).collect(Collectors.toList()));
        }
        return map;
    }

    /** A filled output list plus channels the reference does not hold yet (as if dragged there), then the dialog. */
    static GroupSplitPane openReference(String name) {
        // Afterwards Group 1 of the output holds Alpha19, matched by the reference title alpha19.
        fillOutput(name, "#EXTM3U\n#EXTINF:-1,Alpha19\nhttp://localhost/a19\n", "alpha19");
        fx(() -> {
            ArrayList<GroupItem> output = profile().getChannelsWithGroups();
            // Index 1 is Group 2 of the output. Delta19 and Epsilon19, and the new group Extra19
            // with Zeta19, exist only in the output, not in the reference.
            output.get(1).getChildren().addAll(List.of(channel("Delta19"), channel("Epsilon19")));
            GroupItem extra = new GroupItem("Extra19");
            extra.getChildren().add(channel("Zeta19"));
            // Extra19 goes to the front of the output's group list.
            output.add(0, extra);
        });
        choose(ViewRegistry.getLeftPane(), text("referenseList"));
        DialogPane pane = dialog();
        GroupSplitPane split = fx(() -> (GroupSplitPane) pane.lookup(".split-pane"));
        // Waits until Extra19 has joined the three default groups in the dialog.
        waitUntil(() -> groups(split).size() == 4);
        return split;
    }

    /** The search box's field and hit list. */
    static Node search(DialogPane pane, String selector) {
        // Child 2 of the content VBox holds the search box; lookup returns the first node inside
        // it that matches the selector.
        return fx(() -> ((VBox) pane.getContent()).getChildren().get(2).lookup(selector));
    }

    static Button button(Node root, String text) {
        // Throws if no button has exactly this text; button(pane, "") picks the first button with
        // empty text.
        return fx(() -> root.lookupAll(".button").stream().map(n -> (Button) n).filter(b -> text.equals(b.getText()))
                .findFirst().orElseThrow());
    }

    static void doubleClick(Node node) {
        // A double click: click count 2 with the primary button held, no modifier keys and no pick
        // result.
        fx(() -> node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                false, false, false, false, true, false, false, false, false, false, null)));
    }

    @Test
    void referenceListMergesOutputEnablesChannelsAndSavesOnOk() {
        GroupSplitPane split = openReference("ref19");
        DialogPane pane = dialog();
        // Extra19 is listed before Without group, not at the front as in the output.
        assertEquals(List.of("Group 1", "Group 2", "Extra19", "Without group"), groups(split));
        // Titles appear as the reference holds them, alpha19 rather than Alpha19.
        assertEquals(List.of("alpha19"), channels(split));
        assertFalse(fx(button(pane, text("mergeButtText"))::isDisabled));
        ListView<?> groupList = split.getCategoryList();
        select(groupList, 1);
        // Group 2 shows the channels taken from the output, in lower case.
        assertEquals(List.of("delta19", "epsilon19"), channels(split));
        Node delta = item(split.getItemList(), 0);
        // Only delta19's button is fired; after OK, Group 2 keeps delta19 and epsilon19 is gone.
        fx(() -> ((Button) delta.lookup(".button")).fire());
        Node extra = item(groupList, 2);
        // Row 2 is Extra19; after OK it keeps Zeta19.
        fx(() -> ((Button) extra.lookup(".button")).fire());
        select(groupList, 0);
        select(split.getItemList(), 0);
        // Deleting Group 1's only channel empties its channel list.
        key(split.getItemList(), KeyCode.DELETE, false);
        assertEquals(List.of(), channels(split));
        // Rows 0 and 3 are Group 1 and Without group; after Yes only Group 1 is removed.
        select(groupList, 0, 3);
        keyLater(groupList, KeyCode.DELETE);
        press(dialog(), ButtonType.YES);
        assertEquals(List.of("Group 2", "Extra19", "Without group"), groups(split));

        // OK applies the edits to the profile and also writes the file, as the two equal maps
        // show.
        press(pane, ButtonType.OK);
        Map<String, List<String>> expected = Map.of("Group 2", List.of("delta19"), "Extra19", List.of("Zeta19"),
                "Without group", List.of());
        assertEquals(expected, reference(profile()));
        assertEquals(expected, reference(saved("ref19")));
    }

    @Test
    void findInReferenceSearchesTheInputChannelAndCancelKeepsTheProfile() {
        newProfile("find19");
        // The reference holds theta19 in Group 1; the import below supplies Theta19, and no fill
        // task runs.
        fx(() -> ((GroupItem) profile().getGroups().get(0)).getChildren().add(channel("theta19")));
        TextImportTask importTask = new TextImportTask();
        importTask.setInputTxt("#EXTM3U\n#EXTINF:-1,Theta19\nhttp://localhost/t19\n");
        runTasks(importTask);
        // The right pane's center is the input channel list.
        ListView<?> input = fx(() -> (ListView<?>) ViewRegistry.getRightPane().getCenter());
        int index = fx(() -> input.getItems().stream().map(i -> ((ChannelBaseItem) i).getChannelDataItem().getTitle())
                .collect(Collectors.toList()).indexOf("Theta19"));
        // Scrolled first so that a cell shows the row and item() can find it in the scene.
        fx(() -> input.scrollTo(index));
        contextMenu(item(input, index), text("menuItemFindInRefTxt"));
        DialogPane pane = dialog();
        TextField field = (TextField) search(pane, ".text-field");
        // The dialog's search field starts with the chosen channel's title.
        assertEquals("Theta19", fx(() -> field.getText()));
        ListView<?> hits = (ListView<?>) search(pane, ".list-view");
        // Each hit row joins its group title and channel title, as in "Group 1 theta19".
        assertEquals(List.of("Group 1 theta19"), fx(() -> hits.getItems().stream().map(r -> (DoubleClickRow) r)
                .map(r -> r.getLeftItem().getTitle() + " " + r.getRightItem().getTitle()).collect(Collectors.toList())));
        fx(button(pane, text("mergeButtText"))::fire);
        // Cancel discards the merge, so the reference keeps only its default groups and theta19.
        press(pane, ButtonType.CANCEL);
        assertEquals(Map.of("Group 1", List.of("theta19"), "Group 2", List.of(), "Without group", List.of()),
                reference(profile()));
    }

    @Test
    void referenceListToolsSearchAndChannelMenu() {
        GroupSplitPane split = openReference("tools19");
        DialogPane pane = dialog();
        TextField field = (TextField) search(pane, ".text-field");
        ListView<?> hits = (ListView<?>) search(pane, ".list-view");
        fx(() -> field.setText("delta"));
        // Typing alone does not search; Enter in the field yields the one hit for delta.
        assertEquals(0, fx(() -> hits.getItems().size()));
        key(field, KeyCode.ENTER, false);
        waitUntil(() -> fx(() -> hits.getItems().size() == 1));
        select(hits, 0);
        key(hits, KeyCode.ENTER, false);
        // Enter on a hit selects its group, row 1 (Group 2), and its channel, row 0.
        waitUntil(() -> fx(() -> split.getCategoryList().getSelectionModel().getSelectedIndex() == 1));
        assertEquals(0, fx(() -> split.getItemList().getSelectionModel().getSelectedIndex()));
        fx(() -> field.setText("zeta"));
        doubleClick(fx(() -> (Node) hits.getItems().get(0)));
        // A double click on the first hit row has to move the group selection to row 2, Extra19.
        waitUntil(() -> fx(() -> split.getCategoryList().getSelectionModel().getSelectedIndex() == 2));

        fx(button(pane, text("mergeButtText"))::fire);
        // After a merge the merge button stays disabled.
        assertTrue(fx(button(pane, text("mergeButtText"))::isDisabled));
        later(button(pane, text("menuNewGroup"))::fire);
        // "group 2" is rejected and News19 is added; the saved checks below find it as the first
        // group.
        enterName("group 2", "News19");
        later(button(pane, text("newChannelTxt"))::fire);
        enterName(null, "kappa19");
        later(button(pane, text("newChannelTxt"))::fire);
        // KAPPA19 clashes with kappa19 regardless of case, so iota19 is taken.
        enterName("KAPPA19", "iota19");
        // After the empty-text button is fired, the channels read iota19, kappa19.
        fx(button(pane, "")::fire);
        assertEquals(List.of("iota19", "kappa19"), channels(split));

        ListView<?> channelList = split.getItemList();
        select(channelList, 0);
        contextMenu(item(channelList, 0), text("editChMaxDuplicatesTxt"));
        DialogPane max = dialog();
        // Combo row 3 is saved as a max duplicates count of 3 on the first channel of the first
        // group.
        fx(() -> ((ComboBox<?>) max.lookup(".combo-box")).getSelectionModel().select(3));
        press(max, ButtonType.OK);
        contextMenu(item(channelList, 0), text("menuItemRenameTxt"));
        // Row 0, iota19, is renamed after "Kappa19" is rejected as used; the saved title reads
        // omega19, in lower case.
        enterName("Kappa19", "Omega19");
        contextMenu(item(channelList, 0), text("menuItemAddTitleToBlaclisTxt"));
        // The blacklist holds the lower-case title omega19.
        waitUntil(() -> fx(() -> profile().getBlackListTitles().contains("omega19")));

        press(pane, ButtonType.OK);
        ProfileModel saved = saved("tools19");
        assertTrue(saved.getBlackListTitles().contains("omega19"));
        assertEquals(List.of("omega19", "kappa19"), reference(saved).get("News19"));
        assertEquals(3, ((GroupItem) saved.getGroups().get(0)).getChildren().get(0).getMaxDuplicatesCount());
        // The merge fired above brought delta19 and epsilon19 into the saved Group 2.
        assertEquals(List.of("delta19", "epsilon19"), reference(saved).get("Group 2"));
    }

    static List<String> rows(ListView<?> list) {
        // One string per row in the form "source -> target", such as "zulu20 -> A20".
        return fx(() -> list.getItems().stream().map(i -> (RenamingListItem) i)
                .map(i -> i.getSource() + " -> " + i.getTarget()).collect(Collectors.toList()));
    }

    @Test
    void renameListAddEditSortSearchDeleteCopy() {
        newProfile("ren20");
        fx(() -> profile().getRenameMap().put("zulu20", "A20"));
        choose(ViewRegistry.getProfilePane(), text("editRanameList"));
        DialogPane pane = dialog();
        ListView<?> list = fx(() -> (ListView<?>) pane.lookup(".list-view"));
        later(button(pane, text("addSourceRenamingText"))::fire);
        // "ZULU20" clashes with the source zulu20, so alpha20 is added.
        enterName("ZULU20", "alpha20");
        select(list, 0);
        contextMenu(item(list, 0), text("editBtnTxt"));
        DialogPane editor = dialog();
        // The new row's editable field holding alpha20 is its target; setting it gives alpha20 ->
        // Yankee20.
        fx(() -> editor.lookupAll(".text-field").stream().map(n -> (TextField) n)
                .filter(f -> "alpha20".equals(f.getText()) && f.isEditable()).findFirst().orElseThrow().setText("Yankee20"));
        press(editor, ButtonType.OK);
        // The sort buttons are taken in content order. The third puts zulu20 (target A20) first
        // and the first puts alpha20 first, matching target order and source order.
        List<Node> sortButtons = fx(() -> new ArrayList<>(pane.getContent().lookupAll(".button")));
        fx(((Button) sortButtons.get(2))::fire);
        assertEquals(List.of("zulu20 -> A20", "alpha20 -> Yankee20"), rows(list));
        fx(((Button) sortButtons.get(0))::fire);
        assertEquals(List.of("alpha20 -> Yankee20", "zulu20 -> A20"), rows(list));
        TextField search = fx(() -> (TextField) pane.getContent().lookup(".text-field"));
        // The filter matches the target ignoring case: "yank" keeps only the Yankee20 row.
        fx(() -> search.setText("yank"));
        assertEquals(List.of("alpha20 -> Yankee20"), rows(list));
        fx(() -> search.setText(""));
        select(list, 0);
        // Copy puts the row's "source -> target" text on the clipboard.
        key(list, KeyCode.C, true);
        assertEquals("alpha20 -> Yankee20", clipboard());
        select(list, 1);
        // Row 1 is zulu20 -> A20.
        key(list, KeyCode.DELETE, false);
        assertEquals(List.of("alpha20 -> Yankee20"), rows(list));
        press(pane, ButtonType.OK);
        assertEquals(Map.of("alpha20", "Yankee20"), fx(() -> profile().getRenameMap()));
        // OK replaces the profile's rename map and marks the profile modified.
        assertTrue(fx(profile()::isModified));
    }

    @Test
    void blacklistTitlesAndUrls() throws Exception {
        newProfile("black21");
        fx(() -> profile().getBlackListTitles().addAll(List.of("t21a", "t21b"))
                && profile().getBlackListUrls().addAll(List.of("http://localhost/u21a", "http://localhost/u21b")));
        choose(ViewRegistry.getProfilePane(), text("ediBlackList"));
        DialogPane pane = dialog();
        TabPane tabs = fx(() -> (TabPane) pane.lookup(".tab-pane"));
        // Tab 0 lists titles, tab 1 URLs.
        ListView<?> titles = fx(() -> (ListView<?>) tabs.getTabs().get(0).getContent());
        ListView<?> urls = fx(() -> (ListView<?>) tabs.getTabs().get(1).getContent());
        select(titles, 0);
        key(titles, KeyCode.C, true);
        assertEquals("t21a", clipboard());
        key(titles, KeyCode.DELETE, false);
        assertEquals(List.of("t21b"), fx(() -> new ArrayList<>(titles.getItems())));

        select(urls, 0);
        int before = played().size();
        key(urls, KeyCode.ENTER, false);
        // Enter on a URL plays a one-entry list titled "1" for that address.
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,1", "http://localhost/u21a"), playedAfter(before));
        select(urls, 1);
        // The double click goes to the list itself and plays the selected row, u21b; before + 1
        // skips the first play.
        doubleClick(urls);
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,1", "http://localhost/u21b"), playedAfter(before + 1));
        key(urls, KeyCode.C, true);
        assertEquals("http://localhost/u21b", clipboard());
        select(urls, 0);
        key(urls, KeyCode.DELETE, false);

        // OK saves the blacklists, and the file holds only the entries that are left.
        press(pane, ButtonType.OK);
        ProfileModel saved = saved("black21");
        assertEquals(List.of("t21b"), new ArrayList<>(saved.getBlackListTitles()));
        assertEquals(List.of("http://localhost/u21b"), new ArrayList<>(saved.getBlackListUrls()));
    }
}
