package de.ks.editM3U;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ks.editM3U.aux.aux.aUx.sources.TextImportTask;
import de.ks.editM3U.task.ShowChannelsTask;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.util.List;

import org.junit.jupiter.api.Test;

class TaskTypesTest extends AppTestBase {

    @Test
    void showChannelsSendsThePlaylistToThePlayer() throws Exception {
        newProfile("show");
        TextImportTask importTask = new TextImportTask();
        importTask.setInputTxt2("#EXTM3U\n#EXTINF:-1,News\nhttp://localhost/news\n");
        String log = runTasks(importTask);
        assertTrue(log.contains(text("channelsImportedTxt") + " 1"), log);
        ShowChannelsTask show = new ShowChannelsTask();
        show.setUseInList3(true);
        int before = played().size();
        runTasks(show);
        List<String> m3u = playedAfter(before);
        assertEquals(List.of("#EXTM3U", "#EXTINF:-1,News", "http://localhost/news"), m3u);
        assertTrue(played().get(before).endsWith("outLists/ztemp.m3u"));
        assertEquals(1, ViewRegistry.getAppEvents().getProfiles().size());
    }
}
