/*
 * Builds the main window's single File menu with entries for the settings dialog, the help dialog
 * and exiting, each labelled from Translations and some given icons. build must run once after
 * construction; calling it again appends a second File menu.
 */
package de.ks.editM3U.ui.main;

import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.items.help.HelpDialog;
import de.ks.editM3U.ui.settings.SettingsDialog;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

public final class MainMenuBar extends MenuBar {
  /**
   * Create menu bar
   */
  public final void build() {
    /////////////////////////////////////////////////
    // file menu
    String text = Translations.getInstance().getText("mainMFile");
    Menu menuFile = new Menu(text);

    text = Translations.getInstance().getText("mainMSettings");
    MenuItem menuItemSettings = new MenuItem(text);
    final Node settImg = IconFactory.createIcon("faw_gears");
    menuItemSettings.setGraphic(settImg);

    menuItemSettings.setOnAction((e) -> {
      // The scene is read at click time, so the bar must already sit in a window, and the dialog
      // is given that window.
      final Scene sce = getScene();
      final Window win = sce.getWindow();
      final SettingsDialog settingsDialog = new SettingsDialog();
      settingsDialog.show(win);
    });

    text = Translations.getInstance().getText("mainMHelp");
    MenuItem menuItemHelp = new MenuItem(text);
    menuItemHelp.setOnAction((e) -> {
      // A new help dialog is created on every click.
      final HelpDialog help = new HelpDialog();
      help.show();
    });

    text = Translations.getInstance().getText("mainMExit");
    MenuItem menuItemExit = new MenuItem(text);

    // ends the program as closing the window does: asks, saves bounds and settings
    menuItemExit.setOnAction((e) -> {
      final Window win = getScene().getWindow();
      // Firing WINDOW_CLOSE_REQUEST goes through the stage's close-request handling instead of
      // calling Platform.exit directly.
      win.fireEvent(new WindowEvent(win, WindowEvent.WINDOW_CLOSE_REQUEST));
    });

    final Node exitImg = IconFactory.createIcon("gmd_settings_power");
    menuItemExit.setGraphic(exitImg);

    menuFile.getItems().addAll(menuItemSettings, menuItemHelp,
      new SeparatorMenuItem(), menuItemExit);

    //////////////////////////////////////////////////
    getMenus().addAll(menuFile);
  }
}
