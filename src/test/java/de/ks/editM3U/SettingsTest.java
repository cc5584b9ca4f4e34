/*
 * Checks the settings dialog against a local HTTP server that each test fills with files, so
 * effects such as the user agent sent, the connection timeout and the tvg import can be seen from
 * outside. The dialog's controls are reached by grid row and column, and after OK the tests wait
 * until the settings cache shows the new value before relying on it. Input lists are exported
 * through the right pane's export dialog, and the written lines are checked. After each test the
 * server is stopped, the chMap file is deleted and the settings named in restore are written back
 * with their default values.
 */
package de.ks.editM3U;

import static de.ks.editM3U.ProfileDialogsTest.channel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ks.editM3U.aux.aux.aUx.channels.FillOutputListTask;
import de.ks.editM3U.aux.aux.aUx.sources.TextImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.UrlImportTask;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.ChannelStatus;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.urlcheck.task.CheckUrlsTask;

import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsTest extends AppTestBase {
    /**
     * Response bodies keyed by request path; the map is concurrent because the server handler
     * reads it on its own thread while the test fills it.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Volatile because it is written by the server thread and read by the test thread.
     */
    private volatile String agent;
    private HttpServer server;
    private String base;

    @BeforeEach
    void serve() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the port it actually got.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            agent = ex.getRequestHeaders().getFirst("User-Agent");
            // Delays /slow by 1.5 s, so the check can tell whether the timeout setting took
            // effect.
            if (ex.getRequestURI().getPath().equals("/slow")) {
                sleep(1500);
            }
            byte[] body = files.get(ex.getRequestURI().getPath());
            // A path with no stored body gets 404 with length -1, which means no response body.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        // Starts each test with an empty input list.
        fx(() -> ViewRegistry.getProfileFiles().getChannels().clear());
    }

    @AfterEach
    void restore() {
        server.stop(0);
        new File("adata/settings/chMap").delete();
        fx(() -> {
            // Key and value pairs, read two at a time by the loop below, so the array length must
            // stay even.
            String[] defaults = {"skipMetadata", "0", "maxConnectionTimeout", "1", "userAgentForConnection",
                "VLC/2.2.6 LibVLC/2.2.6", "maxCountOfChanelDuplicates", "1", "uiLang", "", "urlTvgUI", "",
                "useAsDefaultTvg", "0", "displayChannelIcons", "1", "dontAskSaveDirtyProfile", "false"};
            for (int i = 0; i < defaults.length; i += 2) {
                Settings.getInstance().setString(defaults[i], defaults[i + 1]);
            }
            Settings.getInstance().saveProperties();
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    void okAppliesLanguageSkipMetadataTimeoutUserAgentAndMaxDuplicates() throws Exception {
        newProfile("settings-ok");
        // The News entry carries a tvg-id and a duration of 0, and three Dup entries follow, so
        // both the skip-metadata and the duplicate limit have input to work on.
        files.put("/list.m3u", ("#EXTM3U\n#EXTINF:0 tvg-id=\"n\",News\n" + base + "/slow\n#EXTINF:-1,Dup\n"
                + base + "/d1\n#EXTINF:-1,Dup\n" + base + "/d2\n#EXTINF:-1,Dup\n" + base + "/d3\n").getBytes());
        files.put("/slow", "ok\n".getBytes());
        DialogPane p = openSettings();
        fx(() -> {
            // Rows 2 to 6 of the grid hold language, skip metadata, timeout, user agent and max
            // duplicates; the language is matched by the "(de)" ending of its label.
            ChoiceBox<Object> lang = at(p, 2, 1);
            lang.setValue(lang.getItems().stream().filter(i -> i.toString().endsWith("(de)")).findFirst().get());
            ((CheckBox) at(p, 3, 1)).fire();
            ((Spinner<Integer>) at(p, 4, 1)).getValueFactory().setValue(3);
            ((TextField) at(p, 5, 1)).setText("IemTest/7");
            ((Spinner<Integer>) at(p, 6, 1)).getValueFactory().setValue(2);
        });
        press(p, ButtonType.OK);
        // Settings are applied after OK, so the test waits for the cache to report the new
        // duplicate limit before going on.
        waitUntil(() -> fx(() -> ViewRegistry.getSettingsCache().getMaxDuplicates()) == 2);
        Properties stored = LifecycleTest.settings(Path.of(""));
        assertEquals("de", stored.getProperty("uiLang"));

        UrlImportTask importTask = new UrlImportTask();
        importTask.setInputUrl(base + "/list.m3u");
        runTasks(importTask);
        assertEquals("IemTest/7", agent);
        // Adds a fourth Dup before filling the output list; with the limit set to 2, the first
        // output group is expected to hold two children.
        fx(() -> ((GroupItem) ViewRegistry.getProfileManager().getProfile().getGroups().get(0)).getChildren().add(channel("Dup")));
        runTasks(new FillOutputListTask());
        assertEquals(2, (int) fx(() -> ((GroupItem) ViewRegistry.getProfileManager().getProfile().getChannelsWithGroups().get(0))
                .getChildren().size()));
        runTasks(new CheckUrlsTask());
        ChannelItem news = fx(() -> (ChannelItem) ViewRegistry.getProfileFiles().getChannels().get(0));
        assertEquals(ChannelStatus.OK, news.getStatus(), "a 1.5 s answer is in time with a 3 s timeout");
        List<String> lines = export("settings-ok");
        assertEquals("#EXTINF:-1,News", lines.get(1));
    }

    @Test
    void cancelRestoresAndResetDialogsAsksAgain() {
        newProfile("settings-cancel");
        // Sets "don't ask again" so the reset button in row 1, column 0 has something to undo.
        fx(() -> Settings.getInstance().setBoolean("dontAskSaveDirtyProfile", true));
        DialogPane p = openSettings();
        String agentBefore = fx(() -> ((TextField) at(p, 5, 1)).getText());
        fx(() -> {
            ((Button) at(p, 1, 0)).fire();
            ((TextField) at(p, 5, 1)).setText("Changed");
        });
        press(p, ButtonType.CANCEL);
        // Cancel must undo both the reset and the user-agent edit.
        assertTrue(fx(() -> Settings.getInstance().getBoolean("dontAskSaveDirtyProfile", false)));
        DialogPane again = openSettings();
        assertEquals(agentBefore, fx(() -> ((TextField) at(again, 5, 1)).getText()));
        fx(() -> ((Button) at(again, 1, 0)).fire());
        press(again, ButtonType.OK);
        // Marks the profile as modified so confirmDiscardChanges has a reason to ask; since the
        // reset was confirmed with OK, the question appears again.
        fx(() -> ViewRegistry.getProfileManager().getProfile().setModified(true));
        later(() -> CommonUtils.confirmDiscardChanges());
        DialogPane ask = dialog();
        assertEquals(text("menuSaveProfile"), fx(() -> ((javafx.stage.Stage) ask.getScene().getWindow()).getTitle()));
        press(ask, ButtonType.CANCEL);
        // Leaves the profile unmodified after the cancelled question.
        fx(() -> ViewRegistry.getProfileManager().getProfile().setModified(false));
    }

    @Test
    void tvgImportOffersNamesShowsIconsAndSetsDefaultUrlTvg() throws Exception {
        newProfile("settings-tvg");
        // A 4x4 PNG served as Alpha's icon; Beta has no icon, and its name contains an XML entity.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        files.put("/a.png", png.toByteArray());
        files.put("/a.xml.gz", gz("<tv><channel id=\"a\"><display-name>Alpha</display-name><icon src=\"" + base
                + "/a.png\"/></channel></tv>"));
        files.put("/b.xml.gz", gz("<tv><channel id=\"b\"><display-name>Beta &amp; Co</display-name></channel></tv>"));
        TextImportTask importTask = new TextImportTask();
        // Two channels both named Alpha, so one can be renamed later while the other keeps its
        // icon.
        importTask.setInputTxt("#EXTM3U\n#EXTINF:-1,Alpha\nhttp://localhost/a\n#EXTINF:-1,Alpha\nhttp://localhost/a2\n");
        runTasks(importTask);

        DialogPane p = openSettings();
        // Row 7 holds the tvg URL field in column 1 and its change button in column 2; the button
        // is fired with later because it opens a dialog.
        Button change = fx(() -> (Button) at(p, 7, 2));
        later(change::fire);
        DialogPane tvg = dialog();
        String urls = base + "/a.xml.gz, " + base + "/b.xml.gz";
        fx(() -> ((TextField) tvg.lookup(".text-field")).setText(urls));
        press(tvg, ButtonType.OK);
        String log = finishTaskDialog();
        // The trailing newline makes the check match a count of exactly 1, not a number that
        // merely starts with 1.
        assertTrue(log.contains(text("countImportedChannelNames") + " 1\n"), log);
        assertTrue(log.contains(text("countImportedChannelIcons") + " 1"), log);
        assertEquals(urls, fx(() -> ((TextField) at(p, 7, 1)).getText()));
        // Row 8 is the default-tvg checkbox; with it ticked, the export header below carries the
        // URLs.
        fx(() -> ((CheckBox) at(p, 8, 1)).fire());
        press(p, ButtonType.OK);
        waitUntil(() -> fx(() -> ViewRegistry.getSettingsCache().getTvgIcons().containsKey("Alpha")));

        fx(() -> ViewRegistry.getRightPane().refresh());
        ListView<?> inList = fx(() -> (ListView<?>) ViewRegistry.getRightPane().lookup(".list-view"));
        BorderPane alpha = fx(() -> (BorderPane) inList.getItems().get(0));
        assertNotNull(fx(() -> ((BorderPane) alpha.getLeft()).lookup(".image-view")), "icon beside the title");
        // The context menu event is fired only once the cell is in a scene, and the menu is then
        // found among the open windows.
        waitUntil(() -> fx(() -> alpha.getScene() != null));
        ContextMenu menu = fx(() -> {
            inList.getSelectionModel().select(0);
            alpha.fireEvent(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 0, 0, 0, 0, false, null));
            return (ContextMenu) Window.getWindows().stream().filter(w -> w instanceof ContextMenu).findFirst().orElseThrow();
        });
        later(() -> menu.getItems().stream().filter(i -> text("menuItemRenameTxt").equals(i.getText())).findFirst()
                .orElseThrow().fire());
        DialogPane rename = dialog();
        List<String> offered = fx(() -> ((ListView<?>) rename.lookup(".list-view")).getItems().stream()
                .map(n -> ((de.ks.editM3U.ui.items.ChannelLabelPane) n).getText()).collect(Collectors.toList()));
        // The rename dialog offers the names from both tvg files, with &amp; decoded to "&".
        assertEquals(List.of("Alpha", "Beta & Co"), offered);
        fx(() -> InputListTest.field(rename, 1).setText("Gamma"));
        press(rename, ButtonType.OK);
        fx(() -> menu.hide());
        // After the rename to Gamma, the first entry has no icon any more.
        assertNull(fx(() -> ((BorderPane) alpha.getLeft()).lookup(".image-view")), "no icon beside a title without one");

        List<String> lines = export("settings-tvg");
        assertEquals("#EXTM3U url-tvg=\"" + urls + "\"", lines.get(0));

        DialogPane off = openSettings();
        // Row 9 switches channel icons off; the second Alpha, which kept its name, must then be
        // drawn without an icon.
        fx(() -> ((CheckBox) at(off, 9, 1)).fire());
        press(off, ButtonType.OK);
        waitUntil(() -> !fx(() -> ViewRegistry.getSettingsCache().isShowChannelIcons()));
        fx(() -> ViewRegistry.getRightPane().refresh());
        Node label = fx(() -> ((BorderPane) inList.getItems().get(1)).getLeft());
        assertNull(fx(() -> label.lookup(".image-view")));
    }

    private static DialogPane openSettings() {
        choose(ViewRegistry.getMainWindow().getScene().getRoot(), text("mainMSettings"));
        return dialog();
    }

    /** The node in this row and column of the settings grid; call on the FX thread. */
    @SuppressWarnings("unchecked")
    private static <T> T at(DialogPane pane, int row, int col) {
        // GridPane.getRowIndex and getColumnIndex return Integer objects that are unboxed for the
        // comparison; orElseThrow fails the test if the cell is empty.
        return (T) ((GridPane) pane.getContent()).getChildren().stream()
                .filter(n -> GridPane.getRowIndex(n) == row && GridPane.getColumnIndex(n) == col).findFirst().orElseThrow();
    }

    /** Exports the input list through its Export M3U dialog and returns the file's lines. */
    private static List<String> export(String name) throws Exception {
        // The absolute path is typed into the dialog and then read back once the export task has
        // finished.
        Path out = Path.of("outLists", name + ".m3u").toAbsolutePath();
        choose(ViewRegistry.getRightPane(), text("enumExportM3u"));
        DialogPane pane = dialog();
        fx(() -> ((TextField) pane.lookup(".text-field")).setText(out.toString()));
        press(pane, ButtonType.OK);
        finishTaskDialog();
        return Files.readAllLines(out);
    }

    private static byte[] gz(String xml) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try block closes the gzip stream, which writes its trailer before the bytes are
        // taken.
        try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
