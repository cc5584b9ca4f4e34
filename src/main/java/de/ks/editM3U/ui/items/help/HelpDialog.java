/*
 * Shows the translated long help text in a read-only, wrapping text area, in a dialog owned by the
 * main window. A new Dialog is built into the field on each show, and the call returns only after
 * the user closes it.
 */
package de.ks.editM3U.ui.items.help;

import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.ViewRegistry;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public final class HelpDialog {
    private Dialog dialog;

    public HelpDialog() {
        super();
    }

    public final void show() {
        dialog = new Dialog();
        Window mainWindow = ViewRegistry.getMainWindow();
        dialog.initOwner(mainWindow);
        String title = Translations.getInstance().getText("mainMHelp");
        dialog.setTitle(title);

        VBox main = new VBox();
        dialog.getDialogPane().setContent(main);

        TextArea help = new TextArea();
        help.setWrapText(true);
        help.setEditable(false);
        String txt = Translations.getInstance().getText("helpLongText");
        help.setText(txt);

        main.getChildren().addAll(help);
        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK);
        // OK maps to TRUE and anything else to null, but show ignores the result.
        dialog.setResultConverter(param -> {
            if (param == ButtonType.OK) {
                return Boolean.TRUE;
            } else {
                return null;
            }
        });
        // Blocks until the dialog is dismissed.
        dialog.showAndWait();
    }
}
