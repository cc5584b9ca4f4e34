/*
 * Drives the profile features of the running app through its real dialogs and menus, and checks
 * the results both on screen and in the profile files under adata/profiles. Small static helpers
 * reach the profile manager and pane through ViewRegistry, pick menu entries by their localized
 * text, and read a saved profile straight from disk, so each test can compare what the UI did with
 * what was written. Tests create their own profiles first, and one of them puts back a settings
 * flag in a finally block so later tests still get the save question.
 */
package de.ks.editM3U;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import de.ks.editM3U.aux.aux.aUx.channels.FillOutputListTask;
import de.ks.editM3U.aux.aux.aUx.sources.FileImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.FolderImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.UrlImportTask;
import de.ks.editM3U.channel.list.ChannelStore;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.profiles.ui.ProfileManager;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.task.CleanTask;
import de.ks.editM3U.task.ExportTask;
import de.ks.editM3U.task.RemoveBlacklistTask;
import de.ks.editM3U.task.RenameChannelsTask;
import de.ks.editM3U.task.ShowChannelsTask;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.urlcheck.task.CheckUrlsTask;
import de.ksext.extiem.ExportM3UTaskEntity;
import de.ksext.extiem.tvg.TvgTitleIconItem;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyCode;
import org.junit.jupiter.api.Test;

class ProfileTest extends AppTestBase {

    static ProfileManager manager() {
        return ViewRegistry.getProfileManager();
    }

    static String current() {
        // Returns null when no profile is loaded, for example right after the current one was
        // deleted.
        return fx(() -> manager().getProfile() == null ? null : manager().getProfile().getName());
    }

    static File file(String name) {
        // Profile files are looked up relative to the working directory, named after the profile
        // with the .iemp extension.
        return new File("adata/profiles/" + name + ".iemp");
    }

    static void menu(String key) {
        choose(ViewRegistry.getProfilePane(), text(key));
    }

    static boolean changedShown() {
        // Finds the change marker as the label whose tooltip holds the localized
        // profileChangedTxt, and reports its visibility; orElseThrow fails the test if the pane
        // has no such label.
        return fx(() -> ViewRegistry.getProfilePane().lookupAll(".label").stream().map(n -> (Label) n)
                .filter(l -> l.getTooltip() != null && text("profileChangedTxt").equals(l.getTooltip().getText()))
                .findFirst().orElseThrow().isVisible());
    }

    static void change(String from, String to) {
        fx(() -> {
            // Edits the rename map directly and then calls markChanged, because the put alone does
            // not raise the change marker that the tests check.
            manager().getProfile().getRenameMap().put(from, to);
            manager().markChanged();
        });
    }

    /** Picks the entry in the ChoiceDialog and presses OK. */
    static void pick(String name) {
        // Looks up the dialog's combo box by its CSS class.
        DialogPane pane = dialog();
        fx(() -> ((ComboBox<String>) pane.lookup(".combo-box")).setValue(name));
        press(pane, ButtonType.OK);
    }

    static Map<?, ?> renameMapIn(String name) {
        // Reads the file from disk instead of the loaded profile, so assertions see only what was
        // really saved.
        return ProfileFiles.loadProfile(file(name).getPath()).getRenameMap();
    }

    @Test
    void newProfileChecksTheNameAndCreatesTheFile() {
        newProfile("taken");
        menu("menuNewProfile");
        DialogPane pane = dialog();
        // The name dialog is expected to hold exactly one text field.
        TextField field = fx(() -> (TextField) pane.lookup(".text-field"));
        Button ok = (Button) pane.lookupButton(ButtonType.OK);
        // Sets the text and returns what the field then holds plus the OK button's state;
        // Objects.toString turns a null text into an empty string, so a cleared field reads
        // "|off".
        Function<String, String> type = t -> fx(() -> {
            field.setText(t);
            return Objects.toString(field.getText(), "") + "|" + (ok.isDisable() ? "off" : "on");
        });
        assertTrue(ok.isDisable());
        // The field refuses a slash and keeps its previous empty text.
        assertEquals("|off", type.apply("a/b"));
        assertEquals("news|on", type.apply("news"));
        // A 21-character name is refused and "news" stays in the field, so names are limited to 20
        // characters; "news?" below is refused the same way.
        assertEquals("news|on", type.apply("x".repeat(21)));
        assertEquals("news|on", type.apply("news?"));
        // An existing name is accepted as text, but OK stays disabled; a single blank, tested
        // next, is handled the same way.
        assertEquals("taken|off", type.apply("taken"));
        assertEquals("taken|off", type.apply("y".repeat(21)));
        assertEquals(" |off", type.apply(" "));
        assertEquals("fresh|on", type.apply("fresh"));
        press(pane, ButtonType.OK);
        assertTrue(file("fresh").isFile());
        assertEquals("fresh", current());
    }

    @Test
    void openSaveSaveAsAndDeleteAProfile() {
        newProfile("second");
        newProfile("first");
        assertFalse(changedShown());
        change("a", "b");
        assertTrue(changedShown());
        // Fires the menu item directly instead of opening the menu.
        fx(menuItem(ViewRegistry.getProfilePane(), text("menuSaveProfile"))::fire);
        assertFalse(changedShown());
        assertEquals(Map.of("a", "b"), renameMapIn("first"));

        change("c", "d");
        menu("menuOpenProfile");
        DialogPane ask = dialog();
        // Opening over unsaved changes must ask with Yes, No and Cancel.
        for (ButtonType b : List.of(ButtonType.YES, ButtonType.NO, ButtonType.CANCEL)) {
            assertNotNull(ask.lookupButton(b));
        }
        // YES saves "first" before switching, which is why its file then holds both rename
        // entries.
        press(ask, ButtonType.YES);
        pick("second");
        assertEquals("second", current());
        assertFalse(changedShown());
        assertEquals(Map.of("a", "b", "c", "d"), renameMapIn("first"));

        menu("menuSaveProfileAs");
        DialogPane as = dialog();
        fx(() -> ((TextField) as.lookup(".text-field")).setText("third"));
        press(as, ButtonType.OK);
        assertEquals("third", current());
        assertTrue(file("third").isFile() && file("second").isFile());

        // Puts a channel into the input list so that, after the delete, the list can be shown to
        // react without a profile.
        fx(() -> {
            ViewRegistry.getProfileFiles().getChannels().add(channel("Shown", "http://localhost/shown", null));
            ViewRegistry.getRightPane().refresh();
        });
        menu("menuDeleteProfile");
        pick("third");
        press(dialog(), ButtonType.YES);
        assertFalse(file("third").exists());
        assertNull(current());
        // the input list, still shown, empties without a profile
        InputListTest.select("Shown");
        key(InputListTest.list(), KeyCode.DELETE, false);
        assertEquals(0, (int) fx(() -> InputListTest.list().getItems().size()));
    }

    @Test
    void openHonoursNoCancelAndDontAskAgainAndDeleteCanBeCancelled() {
        newProfile("other");
        newProfile("keep");
        change("x", "y");
        menu("menuOpenProfile");
        press(dialog(), ButtonType.CANCEL);
        menu("menuImportProfile");
        press(dialog(), ButtonType.CANCEL);
        assertEquals("keep", current());
        assertTrue(changedShown());
        menu("menuOpenProfile");
        DialogPane ask = dialog();
        // Ticks "don't ask again" before answering NO, so the switch happens without saving and
        // "keep" stays empty on disk.
        fx(() -> ((CheckBox) ask.lookup(".check-box")).setSelected(true));
        press(ask, ButtonType.NO);
        pick("other");
        assertEquals("other", current());
        assertEquals(Map.of(), renameMapIn("keep"));
        // With the flag set, opening after a change goes straight to the choice dialog, with no
        // save question in between.
        try {
            change("x", "y");
            menu("menuOpenProfile");
            pick("keep");
            assertEquals("keep", current());
        } finally {
            // Puts the flag back even if an assertion fails, because other tests expect the save
            // question to appear.
            fx(() -> Settings.getInstance().setBoolean("dontAskSaveDirtyProfile", false));
        }
        menu("menuDeleteProfile");
        pick("other");
        press(dialog(), ButtonType.CANCEL);
        assertTrue(file("other").isFile());
    }

    /**
     * The max value may be null, as for the ungrouped Arte channel below.
     */
    static ChannelItem channel(String title, String uri, Integer max) {
        ChannelItem c = new ChannelItem();
        c.setTitle(title);
        c.setUri(URI.create(uri));
        c.setMaxDuplicatesCount(max);
        return c;
    }

    @Test
    void profileFileKeepsEveryPartThroughSaveCopyAndLoad() throws Exception {
        newProfile("trip");
        FileImportTask file = new FileImportTask();
        file.setInputFile("in/a.m3u");
        file.setName("my import");
        file.setActive(true);
        FolderImportTask folder = new FolderImportTask();
        folder.setInputFolder("in");
        folder.setExpanded(true);
        UrlImportTask url = new UrlImportTask();
        url.setInputUrl("http://localhost/x.m3u");
        CleanTask clean = new CleanTask();
        clean.setUseOutList(true);
        ShowChannelsTask show = new ShowChannelsTask();
        show.setUseInList(true);
        CheckUrlsTask check = new CheckUrlsTask();
        check.setRemoveDeadLinks(true);
        ExportTask export = new ExportTask();
        ExportM3UTaskEntity e = (ExportM3UTaskEntity) export.getTaskEntity();
        e.setOutputFile("out.m3u");
        e.setUseInList(true);
        e.setGroupsToExport(new ArrayList<>(List.of("News")));
        e.setUrlTvg("http://localhost/tvg.gz");
        List<Task> tasks = List.of(file, folder, url, clean, show, new RenameChannelsTask(),
                new RemoveBlacklistTask(), check, new FillOutputListTask(), export);
        GroupItem news = new GroupItem("News");
        news.getChildren().add(channel("BBC", "http://localhost/bbc", 3));
        GroupItem without = CommonUtils.createUngroupedItem();
        without.getChildren().add(channel("Arte", "http://localhost/arte", null));
        List<GroupItem> groups = List.of(news, without);
        fx(() -> {
            ProfileModel p = manager().getProfile();
            p.setTaskList(new ArrayList<>(tasks));
            p.setGroups(new ArrayList<>(groups));
            p.getBlackListTitles().add("Shop");
            p.getBlackListUrls().add("http://localhost/ad");
            p.getRenameMap().put("BBC One HD", "BBC");
            manager().markChanged();
            manager().saveProfile();
        });
        // what export and import do after their file choosers: copy the file, then load it by name
        Files.copy(file("trip").toPath(), file("tripCopy").toPath());
        fx(() -> manager().loadProfile("tripCopy"));
        ProfileModel back = fx(() -> manager().getProfile());
        assertEquals("tripCopy", back.getName());
        assertFalse(back.isModified());
        // Task entities and groups are compared by their Gson JSON, so every serialized field must
        // survive, and the task order must be kept as well.
        Gson gson = new Gson();
        assertEquals(tasks.size(), back.getTaskList().size());
        for (int i = 0; i < tasks.size(); i++) {
            assertEquals(tasks.get(i).getClass(), back.getTaskList().get(i).getClass());
            assertEquals(gson.toJson(tasks.get(i).getTaskEntity()), gson.toJson(back.getTaskList().get(i).getTaskEntity()));
        }
        assertEquals(gson.toJson(groups), gson.toJson(back.getGroups()));
        assertEquals(Set.of("Shop"), back.getBlackListTitles());
        assertEquals(Set.of("http://localhost/ad"), back.getBlackListUrls());
        assertEquals(Map.of("BBC One HD", "BBC"), back.getRenameMap());
    }

    @Test
    void unreadableProfileShowsAnErrorAndOffersToDeleteIt() throws Exception {
        // A valid profile is created first so there is a current profile before the broken file is
        // loaded.
        newProfile("fine");
        // A file that is not valid JSON, so loading it has to fail.
        Files.writeString(file("broken").toPath(), "{ not json");
        // The load is started through later, not waited for, because it shows error and delete
        // dialogs that the test must answer first.
        later(() -> manager().loadProfile("broken"));
        DialogPane error = dialog();
        assertTrue(fx(() -> error.getContentText()).contains("broken"));
        press(error, ButtonType.OK);
        // YES accepts the offer to delete the unreadable file; after that, no profile is loaded.
        press(dialog(), ButtonType.YES);
        assertFalse(file("broken").exists());
        assertNull(current());
    }

    /**
     * Reads every pixel as an int ARGB value in row-major order, with a scanline stride equal to
     * the width, so two images of the same size compare element by element.
     */
    static int[] pixels(Image image) {
        int w = (int) image.getWidth();
        int h = (int) image.getHeight();
        int[] px = new int[w * h];
        image.getPixelReader().getPixels(0, 0, w, h, PixelFormat.getIntArgbInstance(), px, 0, w);
        return px;
    }

    @Test
    void channelMapKeepsIconPixelsForTheIconsShown() throws Exception {
        // Only two pixels are set and the rest stay zero, so a round trip that loses or shifts
        // pixels changes the array.
        WritableImage icon = new WritableImage(2, 3);
        icon.getPixelWriter().setArgb(0, 0, 0xffff0000);
        icon.getPixelWriter().setArgb(1, 2, 0x8000ff00);
        TvgTitleIconItem item = new TvgTitleIconItem();
        item.setChannelTitle("News");
        item.getIconUrlsList().add("http://localhost/news.png");
        item.setImage(icon);
        ChannelStore store = new ChannelStore();
        store.getChannelMap().put("News", item);
        Path chMap = Path.of("adata/settings/chMap");
        // Keeps the existing chMap bytes, or null if the file is absent, so the finally block can
        // restore the settings folder as it was.
        byte[] before = Files.exists(chMap) ? Files.readAllBytes(chMap) : null;
        try {
            store.saveChannelMap();
            // Reloading the cache forces both the URLs and the image to be read back from the
            // saved file.
            fx(() -> ViewRegistry.getSettingsCache().reload());
            TvgTitleIconItem back = fx(() -> (TvgTitleIconItem) ViewRegistry.getSettingsCache().getTvgIcons().get("News"));
            assertEquals(List.of("http://localhost/news.png"), back.getIconUrlsList());
            assertArrayEquals(pixels(icon), pixels(fx(() -> ViewRegistry.getSettingsCache().getTvgIcon("News"))));
        } finally {
            if (before == null) {
                Files.delete(chMap);
            } else {
                Files.write(chMap, before);
            }
            // Reloads again after restoring, so later tests do not see the test channel's icon.
            fx(() -> ViewRegistry.getSettingsCache().reload());
        }
    }
}
