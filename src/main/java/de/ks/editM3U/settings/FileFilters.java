/*
 * Checks file names for forbidden characters and builds the FileChooser extension filters for
 * profile files and m3u playlists.
 */
package de.ks.editM3U.settings;

import javafx.stage.FileChooser.ExtensionFilter;

public final class FileFilters {
    private static final String INVALID_CHARS = "/\\:*?\"<>|";

    /** @return true if the name holds no character a file name cannot hold. */
    public static boolean isValidFileName(String name) {
        // Control characters below space and each character of INVALID_CHARS make the name
        // invalid. An empty name returns true, and a null name throws NullPointerException.
        for (char c : name.toCharArray()) {
            if (c < ' ' || INVALID_CHARS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    public static ExtensionFilter createProfileFilter() {
        return new ExtensionFilter("*.iemp", "*.iemp");
    }

    public static ExtensionFilter getM3uFilter() {
        return new ExtensionFilter("*.m3u, *.m3u8", "*.m3u", "*.m3u8");
    }
}
