/*
 * Checks the state after the first start: the profile, output and translation folders exist, help
 * was shown, and the main window's center split pane holds the left, profile and right panes in
 * that order.
 */
package de.ks.editM3U;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ks.editM3U.ui.main.ViewRegistry;

import java.io.File;

import javafx.scene.control.SplitPane;
import javafx.scene.layout.BorderPane;
import org.junit.jupiter.api.Test;

class StartTest extends AppTestBase {

    @Test
    void firstRunCreatesFoldersShowsHelpAndThreePanes() {
        assertTrue(new File("adata/profiles").isDirectory());
        assertTrue(new File("outLists").isDirectory());
        // Exactly four entries must be in the translations folder, so an added or removed
        // translation file fails this check.
        assertEquals(4, new File("adata/settings/translations").list().length);
        assertTrue(helpShownOnFirstRun);
        SplitPane split = fx(() -> (SplitPane) ((BorderPane) ViewRegistry.getMainWindow().getScene().getRoot()).getCenter());
        assertEquals(3, split.getItems().size());
        assertEquals(ViewRegistry.getLeftPane(), split.getItems().get(0));
        assertEquals(ViewRegistry.getProfilePane(), split.getItems().get(1));
        assertEquals(ViewRegistry.getRightPane(), split.getItems().get(2));
    }
}
