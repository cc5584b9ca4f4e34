/*
 * Runs LifecycleRun three times as child JVMs in one temporary folder, so the settings and profile
 * files written by each run are what the next run starts from. After each run it checks the
 * reported values and the files on disk. After run 1 that is the saved profile and lastProfile,
 * after run 2 the restored state and the "don't ask again" flag, and after run 3 the new bounds
 * and an empty settings file. A second test works in the shared in-process application: it checks
 * that Exit with a changed profile asks first, and that Cancel keeps everything running.
 */
package de.ks.editM3U;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import org.junit.jupiter.api.Test;

class LifecycleTest extends AppTestBase {

    /** Runs LifecycleRun as a child JVM in the folder; returns its RESULT lines and its exit code. */
    static Map<String, String> run(Path dir, String which) throws Exception {
        Path log = dir.resolve("run" + which + ".log");
        // Uses the same java executable and class path as this JVM; the folder becomes the working
        // directory, so the child's relative paths such as adata/... resolve inside it.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), LifecycleRun.class.getName(), which)
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // After 90 s the child is killed; the exit entry below then reads "hung" if it is still
        // alive.
        if (!p.waitFor(90, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        Map<String, String> result = new HashMap<>();
        for (String line : Files.readAllLines(log)) {
            if (line.startsWith("RESULT ")) {
                // The key is the text between the 7-character "RESULT " prefix and the first '=',
                // the value the rest: "RESULT bounds=150.0 130.0 820.0 640.0" maps bounds to
                // "150.0 130.0 820.0 640.0". A repeated key keeps its last value.
                result.put(line.substring(7, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        // exitValue throws while the process still runs, hence the isAlive check.
        result.put("exit", p.isAlive() ? "hung" : String.valueOf(p.exitValue()));
        return result;
    }

    static Properties settings(Path dir) throws Exception {
        Properties settings = new Properties();
        try (FileReader in = new FileReader(dir.resolve("adata/settings/setts.properties").toFile())) {
            settings.load(in);
        }
        return settings;
    }

    @Test
    void closeSavesProfileAndBoundsAndTheNextRunRestoresThem() throws Exception {
        // The parent of the test classes' code source location, so the folder is created beside
        // the compiled classes rather than in the system temp directory.
        Path target = Path.of(LifecycleTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        Path dir = Files.createTempDirectory(target, "lifecycle");
        Map<String, String> first = run(dir, "1");
        assertEquals("true", first.get("help"), first.toString());
        assertEquals("true", first.get("asked"), first.toString());
        assertEquals("0", first.get("exit"));
        assertEquals(Map.of("old", "new"), ProfileFiles.loadProfile(dir.resolve("adata/profiles/life.iemp").toString()).getRenameMap());
        assertEquals("life", settings(dir).getProperty("lastProfile"));

        Map<String, String> second = run(dir, "2");
        assertEquals("1", second.get("windows"), second.toString());
        assertEquals("life false", second.get("profile"));
        // An exact string match, so the double formatting counts: 150 is printed as "150.0".
        assertEquals("150.0 130.0 820.0 640.0", second.get("bounds"));
        String[] dividers = second.get("dividers").split(" ");
        double[] expected = {0.38, 0.62, 0.4};
        for (int i = 0; i < 3; i++) {
            // Each divider may differ by up to 0.03, so 0.4 passes anywhere from 0.37 to 0.43.
            assertEquals(expected[i], Double.parseDouble(dividers[i]), 0.03, second.get("dividers"));
        }
        assertEquals("0", second.get("exit"));
        assertEquals("true", settings(dir).getProperty("dontAskSaveDirtyProfile"));

        Map<String, String> third = run(dir, "3");
        assertEquals("170.0 130.0 860.0 660.0", third.get("bounds"), third.toString());
        assertEquals(0.55, Double.parseDouble(third.get("dividers").split(" ")[2]), 0.03, third.get("dividers"));
        assertEquals("true", third.get("exited"));
        Properties reset = settings(dir);
        // The settings file must still exist, or FileReader throws, but it must hold no keys.
        assertTrue(reset.isEmpty(), reset.toString());
    }

    @Test
    void exitAsksForAChangedProfileAndCancelKeepsTheProgramRunning() {
        newProfile("exitCancel");
        fx(() -> ViewRegistry.getProfileManager().markChanged());
        choose(fx(() -> ViewRegistry.getMainWindow().getScene().getRoot()), text("mainMExit"));
        DialogPane ask = dialog();
        for (ButtonType b : List.of(ButtonType.YES, ButtonType.NO, ButtonType.CANCEL)) {
            assertNotNull(ask.lookupButton(b));
        }
        assertEquals(text("dontAscAgainTxt"), fx(() -> ((CheckBox) ask.lookup(".check-box")).getText()));
        press(ask, ButtonType.CANCEL);
        assertTrue(fx(() -> ViewRegistry.getMainWindow().isShowing()));
        assertTrue(fx(() -> ViewRegistry.getProfileManager().getProfile().isModified()));
        // Saves the profile that Cancel left modified.
        fx(() -> ViewRegistry.getProfileManager().saveProfile());
    }
}
