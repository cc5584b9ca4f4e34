/*
 * Runs each task type against a fresh profile and checks its effect on the input list, the output
 * groups, exported files or the log. The helpers create a profile with an empty input list, build
 * inline M3U text tasks from title and URL pairs, make channels, start local HTTP servers on free
 * ports, and fill localized messages. Most tests therefore chain a text import before the task
 * under test. Results are read as fx snapshots of the input list and output groups. Files go to a
 * JUnit temporary directory, and the one changed global setting is restored in a finally block.
 */
package de.ks.editM3U;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ks.editM3U.aux.aux.aUx.channels.FillOutputListTask;
import de.ks.editM3U.aux.aux.aUx.sources.FileImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.FolderImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.TextImportTask;
import de.ks.editM3U.aux.aux.aUx.sources.UrlImportTask;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.ChannelStatus;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.task.CleanTask;
import de.ks.editM3U.task.ExportTask;
import de.ks.editM3U.task.RemoveBlacklistTask;
import de.ks.editM3U.task.RenameChannelsTask;
import de.ks.editM3U.task.ShowChannelsTask;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.urlcheck.task.CheckUrlsTask;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ProgressIndicator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaskTypesTest extends AppTestBase {

    /**
     * JUnit injects a new temporary directory for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /** A new profile with an empty input list. */
    static ProfileModel start(String name) {
        // Clearing the channels after newProfile means each test starts with nothing imported, and
        // the profile returned is the one getProfile now reports.
        newProfile(name);
        return fx(() -> {
            ViewRegistry.getProfileFiles().getChannels().clear();
            return ViewRegistry.getProfileManager().getProfile();
        });
    }

    static TextImportTask m3u(String... titleUrl) {
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (int i = 0; i < titleUrl.length; i += 2) {
            m3u.append("#EXTINF:-1,").append(titleUrl[i]).append('\n').append(titleUrl[i + 1]).append('\n');
        }
        TextImportTask task = new TextImportTask();
        task.setInputTxt(m3u.toString());
        return task;
    }

    static List<ChannelItem> input() {
        // Copied inside fx, so later changes to the live list do not show in the returned list.
        return fx(() -> new ArrayList<ChannelItem>(ViewRegistry.getProfileFiles().getChannels()));
    }

    static List<String> titles(List<ChannelItem> channels) {
        List<String> titles = new ArrayList<>();
        channels.forEach(c -> titles.add(c.getTitle()));
        return titles;
    }

    /** Output group i: "Group 1", "Group 2", without group. */
    static GroupItem out(int i) {
        return fx(() -> (GroupItem) ViewRegistry.getProfileManager().getProfile().getChannelsWithGroups().get(i));
    }

    static HttpServer serve(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    static void reply(HttpExchange ex, String body) throws IOException {
        // The length sent is body.length(), the char count, so bodies must be single-byte text,
        // such as the ASCII used here, for it to match the bytes written.
        ex.sendResponseHeaders(200, body.length());
        ex.getResponseBody().write(body.getBytes());
        ex.close();
    }

    static String msg(String key, Object arg) {
        // Fills the localized pattern for key with arg using MessageFormat. For example, a pattern
        // with {0} and arg 1 gives the pattern text with 1 in place of {0}.
        return MessageFormat.format(text(key), arg);
    }

    static ChannelItem channel(String title, String url) {
        ChannelItem c = new ChannelItem();
        c.setTitle(title);
        // URI.create throws IllegalArgumentException if url is malformed.
        c.setUri(URI.create(url));
        return c;
    }

    @Test
    void showChannelsSendsThePlaylistToThePlayer() throws Exception {
        start("show");
        // The import must report one channel before the show task sends the input list to the
        // player.
        String log = runTasks(m3u("News", "http://localhost/news"));
        assertTrue(log.contains(text("channelsImportedTxt") + " 1"), log);
        ShowChannelsTask show = new ShowChannelsTask();
        show.setUseInList(true);
        // The played-entry count taken first lets playedAfter return only this playback's lines.
        // The first new entry is the played file's path, and the input list still holds one
        // channel afterwards.
        int before = played().size();
        runTasks(show);
        List<String> m3u = playedAfter(before);
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,News", "http://localhost/news"), m3u);
        assertTrue(played().get(before).endsWith("outLists/ztemp.m3u"));
        assertEquals(1, ViewRegistry.getProfileFiles().getChannels().size());
    }

    @Test
    void importFileKeepsLabelGroupAndDropsKnownUrlsAndExportsTheSameLines() throws Exception {
        start("importFile");
        // Of the four entries, Twin repeats News's URL and Old repeats the URL the text task
        // already imported, so only News and Sport are counted as imported (2).
        Path file = Files.writeString(dir.resolve("in.m3u"), "#EXTM3U\n#EXTINF:-1,News\nhttp://localhost/news\n"
                + "#EXTINF:-1 tvg-id=\"s\",Sport\n#EXTGRP:Games\nhttp://localhost/sport\n"
                + "#EXTINF:-1,Old\nhttp://localhost/old\n#EXTINF:-1,Twin\nhttp://localhost/news\n");
        FileImportTask task = new FileImportTask();
        task.setInputFile(file.toString());
        // A file that does not exist must log the error with its path, and the export that follows
        // still runs.
        FileImportTask missing = new FileImportTask();
        missing.setInputFile(dir.resolve("missing.m3u").toString());
        ExportTask export = new ExportTask();
        export.setUseInList(true);
        export.setOutputFile(dir.resolve("out.m3u").toString());
        String log = runTasks(m3u("Old", "http://localhost/old"), task, missing, export);
        assertTrue(log.contains(text("channelsImportedTxt") + " 2"), log);
        assertTrue(log.contains(msg("errorTxt", missing.getInputFile())), log);
        List<ChannelItem> in = input();
        assertEquals(List.of("Old", "News", "Sport"), titles(in));
        // The label keeps the EXTINF attributes before the comma, the EXTGRP value becomes the
        // location, and the export writes both back as the same lines.
        assertEquals("-1 tvg-id=\"s\"", in.get(2).getLabel());
        assertEquals("Games", in.get(2).getLocation());
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,Old", "http://localhost/old", "#EXTINF:-1,News", "http://localhost/news",
                "#EXTINF:-1 tvg-id=\"s\",Sport", "#EXTGRP:Games", "http://localhost/sport"), Files.readAllLines(dir.resolve("out.m3u")));
    }

    @Test
    void importFolderReadsM3uAndM3u8FilesInSubfolders() throws Exception {
        start("importFolder");
        // Only a.m3u and the nested b.m3u8 are read, while c.txt is skipped even though it holds
        // an entry. The titles are sorted because the order in which files are read is not
        // asserted.
        Files.createDirectories(dir.resolve("sub/deeper"));
        Files.writeString(dir.resolve("a.m3u"), "#EXTINF:-1,A\nhttp://localhost/a\n");
        Files.writeString(dir.resolve("sub/deeper/b.m3u8"), "#EXTINF:-1,B\nhttp://localhost/b\n");
        Files.writeString(dir.resolve("sub/c.txt"), "#EXTINF:-1,C\nhttp://localhost/c\n");
        FolderImportTask task = new FolderImportTask();
        task.setInputFolder(dir.toString());
        runTasks(task);
        List<String> titles = titles(input());
        titles.sort(null);
        assertEquals(List.of("A", "B"), titles);
    }

    @Test
    void importUrlFollowsARedirect() throws Exception {
        // /old answers 302 with a Location on the same port and no body (-1), while any other path
        // serves one entry. The Moved title therefore shows the redirect was followed.
        HttpServer server = serve(ex -> {
            if (ex.getRequestURI().getPath().equals("/old")) {
                ex.getResponseHeaders().add("Location", "http://localhost:" + ex.getLocalAddress().getPort() + "/new");
                ex.sendResponseHeaders(302, -1);
                ex.close();
            } else {
                reply(ex, "#EXTM3U\n#EXTINF:-1,Moved\nhttp://localhost/moved\n");
            }
        });
        try {
            start("importUrl");
            UrlImportTask task = new UrlImportTask();
            task.setInputUrl("http://localhost:" + server.getAddress().getPort() + "/old");
            runTasks(task);
            assertEquals(List.of("Moved"), titles(input()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void cleanEmptiesTheChosenLists() {
        start("clean");
        GroupItem group = out(0);
        // A channel put straight into the first output group shows which list each clean touches.
        fx(() -> group.getChildren().add(channel("Kept", "http://localhost/kept")));
        CleanTask inOnly = new CleanTask();
        inOnly.setUseInList(true);
        // A clean with only the in flag empties the input list and keeps the group. The second
        // run, with only the out flag, empties the group while the newly imported B stays.
        runTasks(m3u("A", "http://localhost/a"), inOnly);
        assertEquals(List.of(), input());
        assertEquals(List.of("Kept"), titles(out(0).getChildren()));
        CleanTask outOnly = new CleanTask();
        outOnly.setUseOutList(true);
        runTasks(m3u("B", "http://localhost/b"), outOnly);
        assertEquals(List.of(), out(0).getChildren());
        assertEquals(List.of("B"), titles(input()));
    }

    @Test
    void renameChannelsByTheRenameList() {
        ProfileModel profile = start("rename");
        // The rename map is keyed by the exact title; ZDF has no entry and keeps its name, so one
        // rename is logged.
        fx(() -> profile.getRenameMap().put("ARD HD", "Das Erste"));
        String log = runTasks(m3u("ARD HD", "http://localhost/ard", "ZDF", "http://localhost/zdf"), new RenameChannelsTask());
        assertEquals(List.of("Das Erste", "ZDF"), titles(input()));
        assertTrue(log.contains(msg("channelsCountRenamed", 1)), log);
    }

    @Test
    void removeBlacklistedTitlesAndUrls() {
        ProfileModel profile = start("blacklist");
        fx(() -> {
            // The title entry is lower case yet removes "Shop TV", and Promo goes by its URL,
            // leaving only News.
            profile.getBlackListTitles().add("shop tv");
            profile.getBlackListUrls().add("http://localhost/ads");
        });
        runTasks(m3u("Shop TV", "http://localhost/shop", "Promo", "http://localhost/ads", "News", "http://localhost/news"),
                new RemoveBlacklistTask());
        assertEquals(List.of("News"), titles(input()));
    }

    @Test
    void testConnectionsMarksBothListsAndRemovesDeadInputChannels() throws Exception {
        // the window is busy while the checks end
        HttpServer server = serve(ex -> {
            // Each request blocks the FX thread for 500 ms through later and then answers, so live
            // URLs get a 200 reply.
            later(() -> sleep(500));
            reply(ex, "stream\n");
        });
        int closedPort;
        // Binding port 0 and then closing the socket gives a port where nothing is expected to
        // listen, so the dead URLs fail to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        try {
            start("checkUrls");
            String live = "http://localhost:" + server.getAddress().getPort() + "/live";
            String dead = "http://localhost:" + closedPort + "/dead";
            // The output channels reuse the URLs with a 2 appended, so the check covers both lists
            // without sharing URLs with the input.
            ChannelItem outLive = channel("OutLive", live + "2");
            ChannelItem outDead = channel("OutDead", dead + "2");
            GroupItem group = out(0);
            fx(() -> group.getChildren().addAll(List.of(outLive, outDead)));
            CheckUrlsTask check = new CheckUrlsTask();
            check.setRemoveDeadLinks(true);
            // m3u() with no pairs is a text task that imports only the header and adds no channel.
            startTasks(m3u("Live", live, "Dead", dead), check, m3u());
            DialogPane pane = dialog();
            String log = finishTaskDialog();
            // full progress at the end, also with a task after the check
            assertEquals(1.0, fx(() -> ((ProgressIndicator) pane.lookup(".progress-indicator")).getProgress()));
            assertTrue(log.contains(msg("removedDeadChannelCountTemplate", 1)), log);
            List<ChannelItem> in = input();
            assertEquals(List.of("Live"), titles(in));
            assertEquals(ChannelStatus.OK, in.get(0).getStatus());
            assertEquals(ChannelStatus.OK, outLive.getStatus());
            // Dead links are removed from the input list only: Dead is dropped (count 1), while
            // OutDead is marked DEAD and the group keeps both channels.
            assertEquals(ChannelStatus.DEAD, outDead.getStatus());
            assertEquals(2, out(0).getChildren().size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void fillOutputListTakesReferenceTitlesUpToMaxDuplicates() {
        ProfileModel profile = start("fill");
        // The global duplicate limit is saved, set to 2 and reloaded into the settings cache, then
        // restored in finally so later tests see the old value.
        int oldMax = Settings.getInstance().getInt("maxCountOfChanelDuplicates", 1);
        fx(() -> {
            Settings.getInstance().setInt("maxCountOfChanelDuplicates", 2);
            ViewRegistry.getSettingsCache().reload();
            ArrayList<GroupItem> reference = profile.getGroups();
            // Reference channels sit in the profile's groups: news in group 0 uses the global
            // limit of 2, while Sport in group 1 has its own limit of 1.
            reference.get(0).getChildren().add(channel("news", "http://localhost/ref1"));
            ChannelItem sport = channel("Sport", "http://localhost/ref2");
            sport.setMaxDuplicatesCount(1);
            reference.get(1).getChildren().add(sport);
        });
        try {
            runTasks(m3u("NEWS", "http://localhost/n1", "News", "http://localhost/n2", "news", "http://localhost/n3",
                    "Sport", "http://localhost/s1", "Sport", "http://localhost/s2", "Film", "http://localhost/f"), new FillOutputListTask());
        } finally {
            fx(() -> {
                Settings.getInstance().setInt("maxCountOfChanelDuplicates", oldMax);
                ViewRegistry.getSettingsCache().reload();
            });
        }
        List<ChannelItem> news = out(0).getChildren();
        List<ChannelItem> sport = out(1).getChildren();
        // Three titles differ from news only in case, and with a limit of 2 the first two, NEWS
        // and News, fill group 0. Sport takes one of its two, the moved channels leave the input
        // list, and Film, which has no reference, stays in it.
        assertEquals(List.of("NEWS", "News"), titles(news));
        assertEquals(List.of("Sport"), titles(sport));
        List<ChannelItem> in = input();
        assertTrue(in.stream().noneMatch(c -> news.contains(c) || sport.contains(c)), in.toString());
        assertTrue(titles(in).contains("Film"));
    }

    @Test
    void exportWritesTheChosenListsAndGroupsWithTheTvgHeader() throws Exception {
        start("export");
        GroupItem one = out(0);
        GroupItem two = out(1);
        fx(() -> {
            one.getChildren().add(channel("One", "http://localhost/1"));
            two.getChildren().add(channel("Two", "http://localhost/2"));
        });
        ExportTask all = new ExportTask();
        // The all export writes both lists with an EPG URL. Its file name has no extension, and
        // the file is read back as all.m3u.
        all.setUseOutList(true);
        all.setUseInList(true);
        all.setOutputFile(dir.resolve("all").toString());
        all.setUrlTvg("http://localhost/epg.xml.gz");
        ExportTask group2 = new ExportTask();
        group2.setUseOutList(true);
        group2.setOutputFile(dir.resolve("group2.m3u8").toString());
        // group2 writes only the second output group, to an .m3u8 file.
        group2.setGroupsToExport(new ArrayList<>(List.of(two.getGroupTitle())));
        String log = runTasks(m3u("In", "http://localhost/in"), all, group2);
        // The count of 3 (One, Two and In) comes from the first export. Output groups are written
        // before the input list, each output channel gets its EXTGRP line, and url-tvg goes into
        // the header.
        assertTrue(log.contains(msg("channelsCountExported", 3)), log);
        assertEquals(List.of("#EXTM3U url-tvg=\"http://localhost/epg.xml.gz\"", "#EXTINF:-1,One", "#EXTGRP:" + one.getGroupTitle(), "http://localhost/1",
                "#EXTINF:-1,Two", "#EXTGRP:" + two.getGroupTitle(), "http://localhost/2", "#EXTINF:-1,In", "http://localhost/in"),
                Files.readAllLines(dir.resolve("all.m3u")));
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,Two", "#EXTGRP:" + two.getGroupTitle(), "http://localhost/2"),
                Files.readAllLines(dir.resolve("group2.m3u8")));
    }

    @Test
    void exportToAMissingFolderShowsTheWriteErrorAndGoesOn() {
        start("exportFails");
        ExportTask export = new ExportTask();
        export.setUseInList(true);
        // The parent folder does not exist, so writing fails, and an error dialog with the path
        // must be acknowledged before the task dialog finishes.
        export.setOutputFile(dir.resolve("missing/out.m3u").toString());
        startTasks(m3u("In", "http://localhost/in"), export);
        String error = text("errCanntWriteFile") + " " + dir.resolve("missing/out.m3u");
        waitUntil(() -> dialogs().stream().anyMatch(d -> error.equals(d.getContentText())));
        press(dialog(), ButtonType.OK);
        String log = finishTaskDialog();
        // The export still logs one exported channel, and the log must contain no text about the
        // FX application thread.
        assertTrue(log.contains(msg("channelsCountExported", 1)) && !log.contains("FX application thread"), log);
    }
}
