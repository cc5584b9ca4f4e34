/*
 * Shows the settings dialog, where each control writes its change into Settings at once. The
 * properties are backed up before the dialog opens; OK saves them, while Cancel or closing the
 * window restores the backup. The TVG URL is chosen through loadTvgUrl, reached from both the
 * read-only field's click handler and the button beside it. The ChannelStore that loadTvgUrl fills
 * is saved only on OK. SettingsCache reads the same keys these controls write.
 */
package de.ks.editM3U.ui.settings;

import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.items.tvgimport.TvgImportDialog;
import de.ks.editM3U.channel.list.ChannelStore;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Window;

import org.tinylog.Logger;

public final class SettingsDialog {

    /**
     * Set by loadTvgUrl so that OK can save the channel map it loaded; null until loadTvgUrl first
     * runs on this instance.
     */
    private ChannelStore tvgLoader = null;

    public void show(Window owner) {
        // Must come before any control is wired, because the controls write into Settings
        // immediately and Cancel rolls back to this copy.
        Settings.getInstance().backupProperties();

        Dialog dialog = new Dialog();
        dialog.initOwner(owner);
        String aTitle = Translations.getInstance().getText("mainMSettings");
        dialog.setTitle(aTitle);

        GridPane pane = new GridPane();
        pane.setHgap(10);
        pane.setVgap(10);
        pane.setPadding(new Insets(25, 25, 25, 25));

        // Grid row cursor: each setting takes one row, with the label in column 0, the control in
        // column 1, and an optional note or button in column 2.
        int row = 0;
        //reset settings
        String resetSettingsTxt = Translations.getInstance().getText("resetSettingsTxt");
        Button bt = new Button(resetSettingsTxt);
        // Clears and saves all settings, then quits the application. A failure is shown and
        // logged, but the exit still happens.
        bt.setOnAction(t -> {
            try {
                Settings.getInstance().clearProperties();
                Settings.getInstance().saveProperties();
            } catch (Exception e) {
                ProfileFiles.showError(CommonUtils.messageOf(e));
                Logger.error(e);
            }
            dialog.close(); // exiting from within the open dialog crashes the GTK toolkit
            Platform.exit();
        });
        pane.add(bt, 0, row);
        row++;
        //reset dialogs
        String resetAllDialogsTxt = Translations.getInstance().getText("resetAllDialogsTxt");
        bt = new Button(resetAllDialogsTxt);
        bt.setOnAction(t -> {
            try {
                Settings.getInstance().setBoolean("dontAskSaveDirtyProfile", false);
            } catch (Exception e) {
                ProfileFiles.showError(CommonUtils.messageOf(e));
                Logger.error(e);
            }
        });
        pane.add(bt, 0, row);
        row++;
        //language
        row = addLanguageRow(row, pane);

        //skip metadata
        String skipMetadataTxt = Translations.getInstance().getText("skipMetadataTxt");
        Label lbl = new Label(skipMetadataTxt);
        pane.add(lbl, 0, row);
        // Stored as 1 or 0 rather than as a boolean; any positive value reads as checked.
        boolean skipMetadata = Settings.getInstance().getInt("skipMetadata", 0) > 0;
        CheckBox cb = new CheckBox();
        cb.setSelected(skipMetadata);
        cb.setOnAction(event -> {
            int skip = cb.isSelected() ? 1 : 0;
            Settings.getInstance().setInt("skipMetadata", skip);
        });
        pane.add(cb, 1, row);
        row++;
        //connection timeout
        String connTimeoutTxt = Translations.getInstance().getText("connTimeoutTxt");
        lbl = new Label(connTimeoutTxt);
        pane.add(lbl, 0, row);
        int connectionTimeOut = Settings.getInstance().getInt("maxConnectionTimeout", 1);
        // Timeout in seconds, limited to 1..60, starting from the stored value.
        Spinner sp = new Spinner(1, 60, connectionTimeOut);
        sp.valueProperty().addListener(new ConnectionTimeoutListener(this));
        pane.add(sp, 1, row);
        String secondTxt = Translations.getInstance().getText("secondTxt");
        lbl = new Label(secondTxt);
        pane.add(lbl, 2, row);
        row++;
        //user agent
        String connUserAgentLblTxt = Translations.getInstance().getText("connUserAgentLbl");
        lbl = new Label(connUserAgentLblTxt);
        pane.add(lbl, 0, row);
        String userAgent = Settings.getInstance().getString("userAgentForConnection", "VLC/2.2.6 LibVLC/2.2.6");
        TextField tf = new TextField();
        tf.setText(userAgent);
        // Stores the trimmed text on every change, so leading or trailing spaces never reach the
        // setting.
        tf.textProperty().addListener((observable, oldValue, newValue) -> {
            String v = newValue.trim();
            Settings.getInstance().setString("userAgentForConnection", v);
        });
        pane.add(tf, 1, row);
        row++;
        //max duplicates
        String maxCountOfDuplicatesTxt = Translations.getInstance().getText("maxCountOfDuplicates");
        lbl = new Label(maxCountOfDuplicatesTxt);
        pane.add(lbl, 0, row);
        int maxCountOfDuplicates = Settings.getInstance().getInt("maxCountOfChanelDuplicates", 1);
        sp = new Spinner(1, 60, maxCountOfDuplicates);
        sp.valueProperty().addListener(new DuplicatesListener(this));
        pane.add(sp, 1, row);

        // tvg url
        row++;
        String tvgUrlLblTxt = Translations.getInstance().getText("urlTvgLbl");
        lbl = new Label(tvgUrlLblTxt);
        pane.add(lbl, 0, row);
        String userTvgUrl = Settings.getInstance().getString("urlTvgUI", "");
        final TextField tvgUrlTf = new TextField();
        tvgUrlTf.setText(userTvgUrl);
        // Read-only, so the text changes only through loadTvgUrl, reached by a primary click here
        // or by the button beside it.
        tvgUrlTf.setEditable(false);
        tvgUrlTf.setOnMouseClicked(new TvgUrlClickHandler(this, tvgUrlTf));
        // Fires when loadTvgUrl puts in a new URL and writes it, trimmed, to urlTvgUI.
        tvgUrlTf.textProperty().addListener((observable, oldValue, newValue) -> {
            String v = newValue.trim();
            Settings.getInstance().setString("urlTvgUI", v);
        });
        pane.add(tvgUrlTf, 1, row);
        String changeUrlTvgBtnTxt = Translations.getInstance().getText("changeUrlTvgBtnTxt");
        Button btTvgUrl = new Button(changeUrlTvgBtnTxt);
        btTvgUrl.setOnAction(t -> {
            loadTvgUrl(tvgUrlTf);
        });
        pane.add(btTvgUrl, 2, row);
        row++;
        String useAsDefaultTvgTxt = Translations.getInstance().getText("useAsDefaultTvgTxt");
        lbl = new Label(useAsDefaultTvgTxt);
        pane.add(lbl, 0, row);
        boolean useAsDefault = Settings.getInstance().getInt("useAsDefaultTvg", 0) > 0;
        final CheckBox useAsDefaultCb = new CheckBox();
        useAsDefaultCb.setSelected(useAsDefault);
        // The default-TVG flag stays on only while a URL is present. With an empty field, 0 is
        // stored and the tick is removed in a later runLater step, after the current click
        // handling has finished.
        useAsDefaultCb.setOnAction(event -> {
            int value = useAsDefaultCb.isSelected() ? 1 : 0;
            if (tvgUrlTf.getText().length() == 0) {
                value = 0;
                Platform.runLater(() -> {
                    useAsDefaultCb.setSelected(false);
                });
            }
            Settings.getInstance().setInt("useAsDefaultTvg", value);
        });
        pane.add(useAsDefaultCb, 1, row);

        row++;
        String displayChannelIconsTxt = Translations.getInstance().getText("dysplayChannelIconsTxt");
        lbl = new Label(displayChannelIconsTxt);
        pane.add(lbl, 0, row);
        boolean showIcons = Settings.getInstance().getInt("displayChannelIcons", 1) > 0;
        final CheckBox showIconsCb = new CheckBox();
        showIconsCb.setSelected(showIcons);
        showIconsCb.setOnAction(event -> {
            int value = showIconsCb.isSelected() ? 1 : 0;
            Settings.getInstance().setInt("displayChannelIcons", value);
        });
        pane.add(showIconsCb, 1, row);
        row++;
        // end
        dialog.getDialogPane().setContent(pane);
        //choose your button
        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        // Maps OK to true and every other button to null, so showAndWait gives an empty Optional
        // for Cancel or for closing the window.
        dialog.setResultConverter(dialogButton -> {
            if (dialogButton == ButtonType.OK) {
                return true;
            }
            return null;
        });
        Optional result = dialog.showAndWait();
        Boolean ok = false;
        if (result.isPresent()) {
            ok = true;
        }
        if (ok) {
            Settings.getInstance().saveProperties();
            if (tvgLoader != null) {
                // The TVG channel map is written only here, so an import made before Cancel is not
                // saved.
                tvgLoader.saveChannelMap();
            }
        } else {
            Settings.getInstance().restoreProperties();
        }
    }

    /**
     * Creates a fresh ChannelStore on each call, replacing any earlier one, and hands it with the
     * current URL to the import dialog. A returned URL is put into the field, which fires the text
     * listener that stores it. A null result leaves the field and the setting unchanged.
     */
    void loadTvgUrl(final TextField tf) {
        tvgLoader = new ChannelStore();
        String text = tf.getText();
        TvgImportDialog importDialog = new TvgImportDialog();
        importDialog.show(tvgLoader, text);
        final String tvgUrl = importDialog.showAndGetUrls();
        if (tvgUrl != null) {
            tf.setText(tvgUrl);
        }
    }

    /**
     * Fills the choice box with the system-default entry, a separator, then one entry per
     * available translation. The entry whose language code equals the stored uiLang is selected,
     * the last such match winning; if none matches, the default entry stays selected. The listener
     * is added after setValue, so building the row writes nothing to the settings.
     */
    private int addLanguageRow(int row, GridPane pane) {
        String languageTxt = Translations.getInstance().getText("language");
        Label lbl;
        lbl = new Label(languageTxt);
        pane.add(lbl, 0, row);

        Locale locale = Locale.getDefault();
        LocaleItem defaultLocale = new LocaleItem(this, locale, true);
        String lang = Settings.getInstance().getString("uiLang", "");

        LocaleItem selected = defaultLocale;
        ArrayList<LocaleItem> items = new ArrayList<>();
        {
            final ArrayList<Locale> availableLocales = Translations.getInstance().getAvailableLocales();
            for (Locale locale1 : availableLocales) {
                final LocaleItem m = new LocaleItem(this, locale1, false);
                items.add(m);
                if (locale1.getLanguage().equals(lang)) {
                    selected = m;
                }
            }
        }

        ObservableList modes = FXCollections.observableArrayList();
        modes.addAll(defaultLocale, new Separator());
        modes.addAll(items);
        ChoiceBox cb = new ChoiceBox(modes);
        cb.setValue(selected);
        cb.getSelectionModel().selectedItemProperty().
                addListener(new LanguageListener(this));

        pane.add(cb, 1, row);
        String translated = Translations.getInstance().getText("requireRestart");
        lbl = new Label(translated);
        pane.add(lbl, 2, row);
        row++;
        return row;
    }

}
