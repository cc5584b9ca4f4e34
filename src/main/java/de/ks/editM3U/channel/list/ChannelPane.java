/*
 * Builds a JavaFX panel with a green title header, a toolbar (options menu, search field, count
 * label) and a ChannelList table, and keeps the table in step with the current profile's channel
 * list held by ViewRegistry's profile files. refresh wraps each stored ChannelItem in a
 * ChannelListItem, puts the wrappers behind a FilteredList, applies the search predicate and hands
 * the filtered list to the table. The sort handlers and the moved-items listener change the stored
 * list first and then call refresh. The rename and blacklist handlers work only on the table's
 * current, filtered items. buildLayout must run before refresh, refreshControls, getItems or
 * applyFilter, because those use the controls it creates.
 */
package de.ks.editM3U.channel.list;

import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.ui.items.ItemListSource;
import de.ks.editM3U.groups.dialogs.ActionDialog;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.groups.ui.ChannelListItem;
import de.ks.editM3U.ui.export.ExportM3uDialog;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;

public final class ChannelPane extends BorderPane implements ItemListSource {
    private Label countLabel;
    /**
     * Last count written to countLabel, so updateCount only sets the label text when the size
     * actually changes.
     */
    private int shownCount = 0;
    private MenuButton optionsButton;
    private TextField searchField;
    private ChannelList channelTable;
    /**
     * Rebuilt by every refresh over channelItems; applyFilter replaces its predicate in place.
     */
    private FilteredList filteredList;
    /**
     * Wrappers created by the latest refresh, one per stored ChannelItem and in the same order.
     */
    private ObservableList channelItems;


    /**
     * Creates all controls and wires their handlers; running it again would replace every control
     * and field it sets.
     */
    public final void buildLayout() {
        VBox topBox = new VBox();

        HBox header = new HBox();
        header.setBackground(new Background(new BackgroundFill(Color.web("25B755"), CornerRadii.EMPTY, Insets.EMPTY)));
        header.setPadding(new Insets(4, 2, 4, 2));
        header.setAlignment(Pos.CENTER);
        Label titleLabel = new Label(Translations.getInstance().getText("rightTileTitle"));
        titleLabel.setTextFill(Color.WHITE);
        titleLabel.setFont(Font.font("verdana", FontWeight.BOLD, FontPosture.REGULAR, 12));
        header.getChildren().add(titleLabel);

        ToolBar toolBar = new ToolBar();

        Menu menuShowPlaylist = new Menu(Translations.getInstance().getText("menuShowTxt"));
        menuShowPlaylist.setGraphic(IconFactory.createIcon("gmd_theaters"));
        // menu show all playlist
        MenuItem menuShowAll = new MenuItem(Translations.getInstance().getText("menuShowAllTxt"));
        // getItems returns the table's filtered list, so "show all" previews only the channels
        // that pass the current search text.
        menuShowAll.setOnAction((ActionEvent event) -> ProfileFiles.previewPlaylist(CommonUtils.toDataList(getItems())));
        // menu show selected in playlist
        MenuItem menuShowSelect = new MenuItem(Translations.getInstance().getText("menuShowSelectedTxt"));
        menuShowSelect.setOnAction((ActionEvent event) -> {
            // Previews only the rows selected in the table, in selection-model order.
            ObservableList all = channelTable.getSelectionModel().getSelectedItems();
            ProfileFiles.previewPlaylist(CommonUtils.toDataList(all));
        });
        menuShowPlaylist.getItems().addAll(menuShowAll, menuShowSelect);


        MenuItem renameWithList = new MenuItem(Translations.getInstance().getText("renameWithList"));
        renameWithList.setGraphic(IconFactory.createIcon("cmd_rename_box"));
        // Applies the profile's rename map by exact, case-sensitive title lookup. For example,
        // with the map {"ARD HD" -> "Das Erste"}, a title "ARD HD" becomes "Das Erste", but "ard
        // hd" is left unchanged. Only items that pass the search filter are visited. refreshStatus
        // is called so the changed row updates its display.
        renameWithList.setOnAction(event -> {
            ObservableList<ChannelBaseItem> items = getItems();
            ProfileModel currentProfile = ViewRegistry.getProfileManager().getProfile();

            TreeMap<String, String> map = currentProfile.getRenameMap();
            for (ChannelBaseItem item : items) {
                ChannelItem channelDataItem = item.getChannelDataItem();
                String name = channelDataItem.getTitle();
                if (map.containsKey(name)) {
                    String newTitle = map.get(name);
                    channelDataItem.setTitle(newTitle);
                    item.refreshStatus();
                }
            }
        });

        MenuItem removeBlackList = new MenuItem(Translations.getInstance().getText("removeBlacklistChanels"));
        removeBlackList.setGraphic(IconFactory.createIcon("cmd_rename_box"));
        removeBlackList.setOnAction(event -> {
            ProfileModel currentProfile = ViewRegistry.getProfileManager().getProfile();
            TreeSet<String> titles = currentProfile.getBlackListTitles();
            TreeSet<String> urls = currentProfile.getBlackListUrls();

            // Matches are collected first and removed in one call afterwards, so the list being
            // iterated is not changed during the loop.
            ArrayList<ChannelBaseItem> toRemove = new ArrayList<>();
            for (ChannelBaseItem item : (ObservableList<ChannelBaseItem>) getItems()) {
                ChannelItem channelDataItem = item.getChannelDataItem();
                // Only the title is lowercased before lookup, so blacklisted titles must be stored
                // in lower case to match. URLs must match exactly. For example, the title "News
                // 24" matches the entry "news 24", while a URL differing only in case does not.
                boolean nameMatch = titles.contains(channelDataItem.getTitle().toLowerCase());
                boolean urlMatch = urls.contains(channelDataItem.getUri().toString());
                if (nameMatch || urlMatch) {
                    toRemove.add(item);
                }
            }

            ObservableList<ChannelBaseItem> itemsToRemove = FXCollections.observableArrayList(toRemove);
            // Removal is delegated to the table. As with renaming, only channels visible under the
            // current search are checked.
            channelTable.removeItems(itemsToRemove);
        });

        // menu sort
        Menu menuSort = new Menu(Translations.getInstance().getText("menuSortTxt"));
        menuSort.setGraphic(IconFactory.createIcon("cmd_sort"));
        // menu sort by reference
        MenuItem menuSortByReference = new MenuItem(Translations.getInstance().getText("sortByReferenceTxt"));
        // Each sort entry sorts the full stored channel list, not just the filtered rows, stores
        // the returned list back and calls refresh so the table is rebuilt in the new order with
        // the search filter applied again.
        menuSortByReference.setOnAction((ActionEvent event) -> {
            ArrayList input = ViewRegistry.getProfileFiles().getChannels();
            input = ChannelStore.sortList(input, ChannelField.REFERENCE);
            ViewRegistry.getProfileFiles().setChannels(input);
            refresh();
        });
        // menu sort by channel name
        MenuItem menuSortByName = new MenuItem(Translations.getInstance().getText("sortByTitleTxt"));
        menuSortByName.setOnAction((ActionEvent event) -> {
            ArrayList input = ViewRegistry.getProfileFiles().getChannels();
            input = ChannelStore.sortList(input, ChannelField.NAME);
            ViewRegistry.getProfileFiles().setChannels(input);
            refresh();
        });
        // menu sort by url
        MenuItem menuSortByUrl = new MenuItem(Translations.getInstance().getText("sortByUrlTxt"));
        menuSortByUrl.setOnAction((ActionEvent event) -> {
            ArrayList input = ViewRegistry.getProfileFiles().getChannels();
            input = ChannelStore.sortList(input, ChannelField.URL);
            ViewRegistry.getProfileFiles().setChannels(input);
            refresh();
        });
        // menu sort by broken url
        MenuItem menuSortByAlive = new MenuItem(Translations.getInstance().getText("sortByBrokenUrlTxt"));
        menuSortByAlive.setOnAction((ActionEvent event) -> {
            ArrayList input = ViewRegistry.getProfileFiles().getChannels();
            input = ChannelStore.sortList(input, ChannelField.ALIVE);
            ViewRegistry.getProfileFiles().setChannels(input);
            refresh();
        });
        // menu sort by input group
        MenuItem menuSortByGroup = new MenuItem(Translations.getInstance().getText("sortByInputGroup"));
        menuSortByGroup.setOnAction((ActionEvent event) -> {
            ArrayList input = ViewRegistry.getProfileFiles().getChannels();
            input = ChannelStore.sortList(input, ChannelField.GROUP);
            ViewRegistry.getProfileFiles().setChannels(input);
            refresh();
        });
        menuSort.getItems().addAll(menuSortByReference,
                menuSortByName,
                menuSortByUrl,
                menuSortByAlive,
                menuSortByGroup
        );

        // menu export
        MenuItem menuExport = new MenuItem(Translations.getInstance().getText("enumExportM3u"));
        menuExport.setGraphic(IconFactory.createIcon("cmd_format_indent_decrease"));
        menuExport.setOnAction(event -> {
            ObservableList all = getItems();
            ArrayList dataList = CommonUtils.toDataList(all);
            ExportM3uDialog dialog = new ExportM3uDialog();
            dialog.setItems(dataList);
            dialog.setUseInList(true);
            dialog.show();
        });

        // menu import
        Menu menuImport = new Menu(Translations.getInstance().getText("menuImportTxt"));
        menuImport.setGraphic(IconFactory.createIcon("cmd_format_indent_increase"));
        // menu sub items import.m3u file
        MenuItem menuImportFile = new MenuItem(TaskType.IMPORT_FILE.toString());
        // Each import entry opens an ActionDialog for its own TaskType and calls handleResult
        // right after show returns.
        menuImportFile.setOnAction((ActionEvent event) -> {
            ActionDialog dialog = new ActionDialog();
            dialog.show(TaskType.IMPORT_FILE);
            dialog.handleResult();
        });
        // menu sub items import folder
        MenuItem menuImportFolder = new MenuItem(TaskType.IMPORT_FOLDER.toString());
        menuImportFolder.setOnAction((ActionEvent event) -> {
            ActionDialog dialog = new ActionDialog();
            dialog.show(TaskType.IMPORT_FOLDER);
            dialog.handleResult();
        });
        // menu sub items import playlist from web url
        MenuItem menuImportUrl = new MenuItem(TaskType.IMPORT_URL.toString());
        menuImportUrl.setOnAction((ActionEvent event) -> {
            ActionDialog dialog = new ActionDialog();
            dialog.show(TaskType.IMPORT_URL);
            dialog.handleResult();
        });
        // menu sub items import txt file
        MenuItem menuImportTxt = new MenuItem(TaskType.IMPORT_TXT.toString());
        menuImportTxt.setOnAction((ActionEvent event) -> {
            ActionDialog dialog = new ActionDialog();
            dialog.show(TaskType.IMPORT_TXT);
            dialog.handleResult();
        });
        menuImport.getItems().addAll(menuImportFile, menuImportFolder, menuImportUrl, menuImportTxt);

        // options menu button
        String options = Translations.getInstance().getText("leftTileOptions");
        // Passing null means the button has no graphic; the varargs fix the order in which the
        // menu entries appear.
        optionsButton = new MenuButton(options, null, menuShowPlaylist, renameWithList, removeBlackList, menuSort, menuExport, menuImport);
        searchField = new TextField();
        HBox.setHgrow(searchField, Priority.ALWAYS);
        // The small preferred column count is only a starting width; Hgrow ALWAYS lets the field
        // take up the spare toolbar width.
        searchField.setPrefColumnCount(5);

        // Every keystroke replaces the predicate, so the table narrows immediately without
        // rebuilding the wrappers.
        searchField.textProperty().addListener((observable, oldValue, newValue) -> {
            applyFilter();
        });

        countLabel = new Label();
        // Keeps room for a few digits so the label does not collapse while it is empty.
        countLabel.setMinWidth(20);
        countLabel.setAlignment(Pos.CENTER);
        Tooltip tooltip = new Tooltip(Translations.getInstance().getText("channelsCountTxt"));
        countLabel.setTooltip(tooltip);

        toolBar.getItems().addAll(optionsButton, searchField, countLabel);
        topBox.getChildren().addAll(header, toolBar);
        setTop(topBox);


        channelTable = new ChannelList();

        // removes the channels handed over by the table from the channel list
        channelTable.itemsChangedProperty().addListener((observable, oldValue, newValue) -> {
            ArrayList<ChannelBaseItem> changedItems = channelTable.getMovedItems();
            if (changedItems != null) {
                ArrayList<ChannelItem> items = ViewRegistry.getProfileFiles().getChannels();
                for (ChannelBaseItem changedItem : changedItems) {
                    ChannelItem item = changedItem.getChannelDataItem();
                    items.remove(item);
                }
                // Clearing the pending items marks them as handled, so a later signal with nothing
                // pending is skipped by the null check above.
                channelTable.setMovedItems(null);
                refresh();
            }
        });
        setCenter(channelTable);
    }

    /**
     * With no profile loaded, the options menu and search field are disabled together; loading a
     * profile enables both.
     */
    public final void refreshControls() {
        ProfileModel currentProfile = ViewRegistry.getProfileManager().getProfile();
        boolean empty = currentProfile == null;
        optionsButton.setDisable(empty);
        searchField.setDisable(empty);
    }

    /**
     * After refresh this is the FilteredList, so callers get only the rows that match the search
     * and never the hidden ones.
     */
    @Override
    public final ObservableList getItems() {
        return channelTable.getItems();
    }

    /**
     * Unlike getItems, this returns the stored channel list itself, unfiltered and in stored
     * order.
     */
    @Override
    public final ArrayList getList() {
        return ViewRegistry.getProfileFiles().getChannels();
    }

    /**
     * Without a profile, the table gets a fresh empty list and the stored channels are not read.
     * Otherwise a new wrapper is built for every stored item, replacing the previous wrappers and
     * filtered list. The filter is applied before setItems, so the table receives a list that is
     * already filtered.
     */
    @Override
    public final void refresh() {
        ProfileModel currentProfile = ViewRegistry.getProfileManager().getProfile();
        if (currentProfile == null) {
            channelTable.setItems(FXCollections.observableArrayList());
            return;
        }
        ArrayList<ChannelItem> items = ViewRegistry.getProfileFiles().getChannels();
        ArrayList<ChannelBaseItem> list = new ArrayList<>();
        for (ChannelItem item : items) {
            ChannelListItem listItem = new ChannelListItem(item);
            list.add(listItem);
        }
        channelItems = FXCollections.observableArrayList(list);
        filteredList = new FilteredList(channelItems);
        applyFilter();
        channelTable.setItems(filteredList);
    }

    /**
     * Case-insensitive substring match on the channel title; empty search text shows every
     * channel. For example, the text "Sport" gives the term "sport": "Eurosport 1" lowers to
     * "eurosport 1" and is shown, while "News" is hidden.
     */
    private void applyFilter() {
        String searchText = searchField.getText();
        String searchTerm = searchText.toLowerCase();
        // A new predicate object is set on each call even when the text is unchanged, which makes
        // the FilteredList re-evaluate all items.
        filteredList.setPredicate(item -> {
                    if (searchText == null || searchText.isEmpty()) {
                        return true;
                    }

                    ChannelBaseItem channel = (ChannelBaseItem) item;
                    String title = channel.getChannelDataItem().getTitle();
                    String lowerCaseTitle = title.toLowerCase();

                    if (lowerCaseTitle.contains(searchTerm)) {
                        return true;
                    }
                    return false;
                }
        );
    }

    /**
     * Returns without effect until buildLayout has created the label and table. The count is the
     * table's current item count, which is the filtered count after refresh.
     */
    public final void updateCount() {
        if(countLabel==null){
            return;
        }

        if(channelTable==null){
            return;
        }

        int size = channelTable.getItems().size();

        // Because shownCount starts at 0, an empty table leaves the label blank until a nonzero
        // size has been shown once. After that, dropping back to 0 does display "0".
        if(shownCount !=size){
            countLabel.setText(String.valueOf(size));
            shownCount=size;
        }
    }
}
