/*
 * Reads and writes profile files and M3U playlists, and offers small UI helpers around them: error
 * alerts, clipboard copies, context-menu items and opening files with the desktop. Profiles are
 * read and written as UTF-8 text through IemGsonUtil, and each is wrapped in a ProfileModel named
 * after its file. previewPlaylist writes a temporary playlist into outLists with writePlaylist and
 * opens it with openFile. Failures are logged with tinylog; writePlaylist and openFile show them
 * through showError on the FX thread via Platform.runLater.
 */
package de.ks.editM3U.settings;

import de.ks.editM3U.importer.M3uParser;
import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.playlist.rename.RenamingListItem;
import de.ks.editM3U.ui.main.ViewRegistry;

import de.ksext.extiem.IemGsonUtil;
import de.ksext.extiem.profile.OrmProfileData;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.control.Alert;
import javafx.scene.control.MenuItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.stage.Window;

import org.tinylog.Logger;

public class ProfileFiles {
    private ArrayList channels = new ArrayList();
    /**
     * Prints the message, shows a modal alert and then logs it. showAndWait blocks until the alert
     * is dismissed and must run on the JavaFX application thread; once ViewRegistry holds the main
     * window, that window owns the alert.
     */
    public static void showError(String msg) {
        System.out.println("Error: " + msg);
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("editM3U");
        alert.setContentText(msg);
        Window mainWindow = ViewRegistry.getMainWindow();
        if (mainWindow != null) {
            alert.initOwner(mainWindow);
        }
        alert.showAndWait();
        Logger.error(msg);
    }

    public static ProfileModel loadProfile(String fileName) {
        Path path = Paths.get(fileName);

        try {
            // A missing path returns null at once; an exception from this check is only logged,
            // and loading still goes on.
            if (Files.notExists(path, LinkOption.NOFOLLOW_LINKS)) {
                Logger.error("File not exist: " + path.toString());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
        }

        ProfileModel profile = null;
        File file = path.toFile();

        // If the profile data cannot be read, the error is logged and null is returned.
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            OrmProfileData pr = IemGsonUtil.readProfile(reader);
            profile = new ProfileModel();
            profile.setProfileData(pr);
            String name = file.getName();
            // The name is the file name without its last extension: "news.iemp" gives "news" and
            // "a.b.iemp" gives "a.b", while ".iemp" stays whole because its dot sits at index 0.
            if (name.indexOf(".") > 0) {
                name = name.substring(0, name.lastIndexOf("."));
            }

            profile.setName(name);
        } catch (Exception e) {
            Logger.error(e);
            e.printStackTrace();
        }

        return profile;
    }

    public static boolean saveProfile(ProfileModel profile, String path) {
        // The file is named after the profile with .iemp added, inside the given folder, and an
        // existing file is overwritten; true is returned only after the data was written.
        String fileName = profile.getName() + ".iemp";
        Path filePath = Paths.get(path, fileName);

        try (Writer writer = Files.newBufferedWriter(filePath, StandardCharsets.UTF_8)) {
            OrmProfileData data = profile.getProfileData();
            IemGsonUtil.writeProfile(data, writer);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
        }

        return false;
    }

    public void setChannels(ArrayList value) {
        this.channels = value;
    }

    public ArrayList getChannels() {
        return this.channels;
    }

    public static void parseStream(InputStream inpStream, Task task) {
        new M3uParser().parse(inpStream, task);
    }

    public static void previewPlaylist(ArrayList items) {
        // An empty list does nothing. Otherwise the playlist goes to outLists/ztemp.m3u without a
        // guide URL, replacing the previous preview, and is opened only if the write succeeded.
        if (items.size() > 0) {
            String path = "outLists" + File.separator + "ztemp.m3u";
            File file = writePlaylist(path, items, null);
            if (file != null) {
                openFile(file);
            }

        }
    }

    public static void openFile(File file) {
        // Desktop.open blocks for good when called on the FX thread (AWT and JavaFX share GTK)
        new Thread(() -> {
        try {
            Desktop desktop = Desktop.getDesktop();
            desktop.open(file);
        } catch (IOException e) {
            String mess = CommonUtils.messageOf(e);
            // showError builds an Alert, so the message is handed back to the FX thread instead of
            // being shown from this worker thread.
            Platform.runLater(() -> showError(mess));
            Logger.error(e);
        }
        }).start();
    }

    public static void copyFirstToClipboard(ObservableList itemsView) {
        if (itemsView.size() > 0) {
            ChannelBaseItem item = (ChannelBaseItem) itemsView.get(0);
            copyToClipboard(item);
        }
    }

    public static void copyToClipboard(ChannelBaseItem item) {
        String txt = null;
        ChannelItem channel = item.getChannelDataItem();
        // A channel's title comes first; a RenamingListItem without a channel gives "source ->
        // target"; any other item leaves the clipboard unchanged.
        if (channel != null) {
            txt = channel.getTitle();
        } else if (item instanceof RenamingListItem) {
            RenamingListItem riItem = (RenamingListItem) item;
            txt = riItem.getSource() + " -> " + riItem.getTarget();
        }

        if (txt != null) {
            ClipboardContent content = new ClipboardContent();
            content.putString(txt);
            Clipboard.getSystemClipboard().setContent(content);
        }
    }

    public static MenuItem createCopyTitleItem() {
        String text = Translations.getInstance().getText("menuItemCopyTitleTxt");
        MenuItem item = new MenuItem(text);
        return item;
    }

    public static MenuItem createRenameItem() {
        String text = Translations.getInstance().getText("menuItemRenameTxt");
        MenuItem item = new MenuItem(text);
        return item;
    }

    public static MenuItem createBlacklistItem() {
        String text = Translations.getInstance().getText("menuItemAddTitleToBlaclisTxt");
        MenuItem item = new MenuItem(text);
        return item;
    }

    /**
     * Writes the channels as an extended M3U file in UTF-8 and returns that file, or null after an
     * error dialog has been queued.
     */
    public static File writePlaylist(String filePath, ArrayList channelItems, String tvgUrl) {
        boolean hideTitles = ViewRegistry.getSettingsCache().isSkipMetadata();
        boolean isM3u = filePath.endsWith(".m3u") || filePath.endsWith(".m3u8");
        if (!isM3u) {
            // A path without .m3u or .m3u8 gets .m3u added: "list" becomes "list.m3u" and
            // "list.txt" becomes "list.txt.m3u".
            filePath = filePath + ".m3u";
        }

        File file = new File(filePath);

        try (Writer osw = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
             BufferedWriter bw = new BufferedWriter(osw)) {
            StringBuilder header = new StringBuilder("#EXTM3U");
            if (tvgUrl != null) {
                // With a guide URL the header reads #EXTM3U url-tvg="<tvgUrl>"; without one it is
                // just #EXTM3U.
                header.append(" " + "url-tvg").append("=\"" + tvgUrl + "\"");
            }

            bw.write(header.toString());
            bw.newLine();
            Iterator iterator = channelItems.iterator();

            while (iterator.hasNext()) {
                ChannelItem item = (ChannelItem) iterator.next();
                bw.write("#EXTINF:");
                String label = item.getLabel();
                boolean labelMissing = label == null || label.isEmpty();
                // -1 stands in for the label when metadata skipping is on in the settings cache or
                // the label is empty. For example, label 5, title News and location Sport give
                // "#EXTINF:5,News", then "#EXTGRP:Sport", then the URI line.
                if (hideTitles || labelMissing) {
                    bw.write("-1,");
                } else {
                    bw.write(label + ",");
                }

                String title = item.getTitle();
                boolean titleMissing = title == null || title.isEmpty();
                if (!titleMissing) {
                    bw.write(item.getTitle());
                }

                bw.newLine();
                String location = item.getLocation();
                boolean locationMissing = location == null || location.isEmpty();
                // The #EXTGRP line is written only for a non-empty location, so entries without
                // one have no group line.
                if (!locationMissing) {
                    bw.write("#EXTGRP:");
                    bw.write(item.getLocation());
                    bw.newLine();
                }

                String url = item.getUri().toString();
                boolean urlMissing = url == null || url.isEmpty();
                if (!urlMissing) {
                    bw.write(url);
                    bw.newLine();
                }
            }
            return file;
        } catch (Exception e) {
            String mess = Translations.getInstance().getText("errCanntWriteFile") + " " + file.getAbsolutePath();
            // The write may run off the FX thread, so the dialog is posted there with runLater,
            // and the caller gets null.
            Platform.runLater(() -> showError(mess));
            Logger.error(e);
            return null;
        }
    }
}
