/*
 * Builds a search panel that lists every channel of every group in the owning dialog. Typing
 * narrows the list by a case-insensitive substring match on the channel title. An opened row hands
 * its group and channel titles back to the dialog. reload fills a FilteredList whose predicate
 * filter later replaces, so the list view must exist before reload runs.
 */
package de.ks.editM3U.search.ui;

import de.ks.editM3U.playlist.ReferenceDialog;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.settings.locale.Translations;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class SearchBox extends VBox {
    ListView list;
    private FilteredList<DoubleClickRow> filteredItems;
    TextField searchField;

    /**
     * Rebuilds one row per group/channel pair in the order the owner returns them, e.g. two groups
     * with 3 and 2 channels give 5 rows; the fresh FilteredList accepts all rows, so any earlier
     * search text is not reapplied until the field changes again.
     */
    final void reload() {
        List<DoubleClickRow> filteredList = new ArrayList<>();
        for (GroupItem groupTreeItem : owner.getGroups()) {
            for (ChannelItem channelTreeItem : groupTreeItem.getChildren()) {
                DoubleClickRow e = new DoubleClickRow(groupTreeItem, channelTreeItem);
                // Each row gets this box as its activation handler.
                e.setActivationHandler(this);
                filteredList.add(e);
            }
        }
        ObservableList<DoubleClickRow> items = FXCollections.observableArrayList(filteredList);
        filteredItems = new FilteredList<>(items, p -> true);
        list.setItems(filteredItems);
    }

    public SearchBox(ReferenceDialog owner) {
        this.owner = owner;
        HBox padding = new HBox();
        padding.setMinHeight(20);
        Label searchLabel = new Label(Translations.getInstance().getText("searchText"));

        searchField = new TextField();
        HBox.setHgrow(searchField, Priority.ALWAYS);
        searchField.setPrefColumnCount(5);
        searchField.textProperty().addListener((observable, oldValue, newValue) ->
                filter(newValue));
        searchField.setOnKeyPressed(new EnterKeyHandler(this));
        HBox fm = new HBox(searchField);
        fm.setMinWidth(700);
        fm.setPadding(new Insets(3));
        list = new ListView();
        list.setMaxHeight(100);
        list.setOnKeyPressed(new KeyEventForwarder(this));
        // Must follow the creation of list, since reload calls list.setItems.
        reload();
        getChildren().addAll(padding, searchLabel, fm, list);

    }

    /**
     * Replaces the predicate on the current FilteredList; an empty text shows all rows, otherwise
     * "News" keeps a title such as "BBC NEWS".
     */
    final void filter(String text) {
        String s = text.toLowerCase();
        filteredItems.setPredicate(p -> {
            if (text == null || text.isEmpty())
                return true;
            return p.getRightItem().getTitle().toLowerCase().contains(s);
        });
    }

    private ReferenceDialog owner;

    /**
     * The owner looks up the selection by title strings taken from the row's group and channel
     * items.
     */
    public final void openItem(DoubleClickRow row) {
        // Defers the selection onto the FX application thread, after the current event is handled.
        Platform.runLater(() -> {
            String groupName = row.getLeftItem().getTitle();
            String channelName = row.getRightItem().getTitle();
            owner.selectGroupAndChannel(groupName, channelName);
        });
    }

    public final void setSearchText(String text) {
        searchField.setText(text);
    }

    // Enter on the result list opens the selected entry.
    static void handleListKeyPressed(SearchBox box, KeyEvent event) {
        DoubleClickRow selectedItem = (DoubleClickRow) box.list.getSelectionModel().getSelectedItem();
        switch (event.getCode()) {
            case ENTER:
                if (selectedItem != null) {
                    box.openItem(selectedItem);
                }
                // Enter is consumed even when nothing is selected.
                event.consume();
                break;
            default:
                break;
        }
    }
}
