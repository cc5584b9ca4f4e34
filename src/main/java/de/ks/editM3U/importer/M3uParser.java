package de.ks.editM3U.importer;

import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.task.MessageType;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Parser who parse the m3u stream line by line
 */
public final class M3uParser {

    private ArrayList channels;

    private boolean skipNames;

    /**
     * Holds the entry opened by the latest #EXTINF until a URL line completes it. While it is
     * null, URL and #EXTGRP lines are ignored.
     */
    private ChannelItem curChannel = null;

    private int importCounter = 0;

    /**
     * Get the channels list and the skip names setting
     */
    public M3uParser() {
        channels = ViewRegistry.getProfileFiles().getChannels();
        skipNames = ViewRegistry.getSettingsCache().isSkipMetadata();
    }

    /**
     * Parse the inputstream in a channel array
     *
     * @param inputStream
     * @param task
     */
    public final void parse(InputStream inputStream, Task task) {
        // Closing the Scanner when the try block exits also closes the given input stream.
        try(Scanner sc = new Scanner(inputStream, StandardCharsets.UTF_8.name())) {
            while (sc.hasNextLine()) {
                // Cancellation is checked once per line. Returning here also skips the summary
                // message below.
                if(task.isCancelled()) {
                    return;
                }
                String line = sc.nextLine().trim();
                if (line.length() == 0) {
                    // skip
                    continue;
                }
                if (line.startsWith("#EXTINF:")) {
                    // #EXTINF:-1 ,Channel Title
                    curChannel = new ChannelItem();
                    String s = line.substring("#EXTINF:".length());
                    // parseTitle writes the label into curChannel, so curChannel must be assigned
                    // first.
                    String title = parseTitle(s.trim());
                    if (title == null || title.isEmpty()) {
                        title = "<---->";
                    }

                    curChannel.setTitle(title.trim());
                } else if (line.startsWith("#EXTGRP:")) {
                    String s = line.substring("#EXTGRP:".length());
                    String l = s.trim();
                    // A #EXTGRP line before any #EXTINF, or after the entry's URL, has no effect.
                    if (curChannel != null) {
                        curChannel.setLocation(l);
                    }
                } else if (!line.startsWith("#")) {
                    // other comment lines are skipped, the rest is the url
                    addUrl(line);
                }
            }
        }

        String mgs = Translations.getInstance().getText("channelsImportedTxt");
        task.notifyListener(mgs + " " + importCounter, MessageType.INFO);
    }

    /**
     * Get with EXTINF only the title, not the params #EXTINF:-1 channel-id="ChannelName.de"
     * ,TV-Title. We need only from , to the end
     */
    private String parseTitle(String line) {
        // Example: "-1 tvg-id=x,News" gives the label "-1 tvg-id=x" and the title "News". With no
        // comma, or a comma as the last character, the whole prefix becomes the label and the
        // title is "".
        StringBuilder sb = new StringBuilder();
        // cut a,b
        // a is the part before the first comma

        int i;
        int length = line.length();

        for (i = 0; i < length; ++i) {
            char c = line.charAt(i);
            if (c != ',') {
                sb.append(c);
            }
            if (c == ',') {
                break;
            }
        }
        if (!skipNames) {
            // no, we don't skip all names; replace the default name with the correct one
            String name = sb.toString();
            curChannel.setLabel(name);
        }
        String title = "";
        if (i + 1 < length) {
            title = line.substring(i + 1).trim();
            // b is the rest after the first comma
        }
        return title;
    }

    /**
     * check http to URL and add the channel
     *
     * @param line
     */
    private void addUrl(String line) {
        if (curChannel == null) {
            return;
        }
        try {
            // On invalid URI syntax the exception is swallowed and curChannel stays set, so a
            // later valid URL line still completes this entry.
            URI url = URI.create(line);
            curChannel.setUri(url);
            addEntry(curChannel);
        } catch (Exception e) {
            // no url - skip
        }
    }

    /**
     * Add the created m3u entry to the m3u array
     *
     * @param curChannel
     */
    private void addEntry(ChannelItem curChannel) {
        // check duplicates (filter)
        int dupIdx = channels.indexOf(curChannel);
        // Duplicates are found through ChannelItem.equals.
        if (dupIdx >= 0) {
            ChannelItem existentChannel = (ChannelItem) channels.get(dupIdx);
            // duplicate: keep the existing one unless only the new one has a title
            String title = existentChannel.getTitle();
            if (title == null && curChannel.getTitle() != null) {
                channels.set(dupIdx, curChannel);
            }
        } else {
            channels.add(curChannel);
            // Counts only newly added channels, not replacements.
            ++importCounter;
        }

        // Cleared so that following URL lines without a new #EXTINF are ignored.
        this.curChannel = null;
    }
}
