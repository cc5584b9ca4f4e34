/*
 * Lazily created singleton that detects a first run and builds the working folders relative to the
 * current directory. A run counts as first when adata/settings/setts.properties is not a regular
 * file. createDirectories then makes the translations, profiles and outLists folders, copies the
 * bundled translation files from the classpath and creates that settings file, so the next start
 * is no longer a first run.
 */
package de.ks.editM3U.settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class AppSetup {
    private static AppSetup instance;

    private Boolean firstRun = null;

    /** @return {@link AppSetup} singleton instance. */
    public static AppSetup getInstance() {
        if (instance == null) {
            instance = new AppSetup();
        }
        return instance;
    }

    private AppSetup() {
        super();
    }

    public final boolean isFirstRun() {
        // The answer is computed once and cached, so creating the settings file later in the same
        // run does not change it.
        if (firstRun == null) {
            String appSetsName = "adata" + File.separator + "settings" + File.separator + "setts.properties";
            File appSetsFile = new File(appSetsName);
            if (appSetsFile.isFile()) {
                firstRun = Boolean.FALSE;
            } else {
                firstRun = Boolean.TRUE;
            }
        }
        return firstRun;
    }

    /** Creates the working folders and the settings file; returns {@code null} on success, else an error text. */
    public final String createDirectories() {
        String ret = null;
        try {
            String path = "adata" + File.separator + "settings" + File.separator + "translations" + File.separator;
            File settingsDir = new File(path);
            boolean translationFolderWasCreated = settingsDir.mkdirs();
            // mkdirs returns false when the folder already exists, so translation files are copied
            // only on the run that creates the folder, and existing copies are left as they are.
            if (translationFolderWasCreated) {
                this.copyTranslation("eMessages.properties");
                this.copyTranslation("eMessages_de.properties");
                this.copyTranslation("eMessages_en.properties");
                this.copyTranslation("eMessages_ru.properties");
            }

            String profilesDir = "adata" + File.separator + "profiles" + File.separator;
            new File(profilesDir).mkdirs();

            String outListsDir = "outLists" + File.separator;
            new File(outListsDir).mkdirs();

            String setsPath = "adata" + File.separator + "settings" + File.separator + "setts.properties";
            // createNewFile leaves an existing file untouched and just returns false; any
            // exception in these steps becomes the returned "Error: ..." text.
            new File(setsPath).createNewFile();
        } catch (Exception e) {
            ret = "Error: " + CommonUtils.messageOf(e);
        }
        return ret;
    }

    private void copyTranslation(String trnsName) throws IOException {
        String trnsPath = "adata" + File.separator + "settings" + File.separator + "translations" + File.separator;

        File targetFile = new File(trnsPath + trnsName);
        String sourcePath = "/init/settings/translations/";
        // Files are read from /init/settings/translations/ on the classpath; REPLACE_EXISTING
        // overwrites a target with the same name.
        try (InputStream inputStream = this.getClass().getResourceAsStream(sourcePath + trnsName)) {
            Files.copy(inputStream, targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
