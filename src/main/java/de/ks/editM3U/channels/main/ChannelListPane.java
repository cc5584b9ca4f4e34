/*
 * Builds the left-hand channel panel: a coloured title bar and a toolbar on top, and a
 * GroupSplitPane in the centre that shows the selected profile's groups and their channels. The
 * toolbar's options menu can preview, export or list references for the flattened channel list
 * produced by getList, or ask the split pane to add a group. A label at the right of the toolbar
 * shows the channel count. buildLayout must run first, because it creates the split pane, menu and
 * label that the other methods use. getList and updateCount need a selected profile; refresh also
 * copes with none.
 */
package de.ks.editM3U.channels.main;

import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.items.ItemListSource;
import de.ks.editM3U.ui.export.ExportM3uDialog;
import de.ks.editM3U.groups.ui.GroupSplitPane;
import de.ks.editM3U.groups.ui.Marker;
import de.ks.editM3U.channels.ChannelListView;
import de.ks.editM3U.playlist.ReferenceDialog;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.util.ArrayList;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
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

public final class ChannelListPane extends BorderPane implements ItemListSource, Marker {

    /**
     * Enabled or disabled by updateOptionsState, depending on whether a profile is selected.
     */
    private MenuButton optionsMenu;
    private GroupSplitPane splitPane;
    private Label countLabel;
    /**
     * Count last written into countLabel. The text is only set when the count changes, so an empty
     * list on the first call leaves the label blank.
     */
    private int lastCount = 0;

    public void buildLayout() {
        VBox p = new VBox();
        HBox title;
        // title bar
        title = new HBox();
        title.setBackground(new Background(new BackgroundFill(Color.web("25B755"), CornerRadii.EMPTY, Insets.EMPTY)));
        title.setPadding(new Insets(4, 2, 4, 2));
        title.setAlignment(Pos.CENTER);
        String tileTitle = Translations.getInstance().getText("leftTileTitle");
        Label titleLbl = new Label(tileTitle);
        titleLbl.setTextFill(Color.WHITE);
        Font font = Font.font("verdana", FontWeight.BOLD, FontPosture.REGULAR, 12);
        titleLbl.setFont(font);
        title.getChildren().add(titleLbl);

        ToolBar toolBar = new ToolBar();

        String newGroupText = Translations.getInstance().getText("menuNewGroup");
        MenuItem addMenuItem = new MenuItem(newGroupText);
        addMenuItem.setGraphic(IconFactory.createIcon("cmd_folder_plus"));
        // The lambda reads splitPane when the item is clicked, so it works even though the field
        // is only assigned near the end of buildLayout.
        addMenuItem.setOnAction(t -> splitPane.addCategory());

        String showTxt = Translations.getInstance().getText("menuShowTxt");
        MenuItem showMenuItem = new MenuItem(showTxt);
        showMenuItem.setGraphic(IconFactory.createIcon("gmd_theaters"));
        showMenuItem.setOnAction(t -> {
            ArrayList<ChannelItem> items = getList();
            ProfileFiles.previewPlaylist(items);
        });

        String referenceListTxt = Translations.getInstance().getText("referenseList");
        MenuItem referenceMenuItem = new MenuItem(referenceListTxt);
        referenceMenuItem.setGraphic(IconFactory.createIcon("faw_list_ol"));
        referenceMenuItem.setOnAction(t -> {
            ReferenceDialog dialog = new ReferenceDialog();
            dialog.show();
        });

        String enumExportM3uTxt = Translations.getInstance().getText("enumExportM3u");
        MenuItem exportMenuItem = new MenuItem(enumExportM3uTxt);
        exportMenuItem.setGraphic(IconFactory.createIcon("cmd_format_indent_decrease"));
        exportMenuItem.setOnAction(t -> {
            ArrayList<ChannelItem> items = getList();
            ExportM3uDialog dialog = new ExportM3uDialog();
            dialog.setItems(items);
            dialog.setUseOutList(true);
            dialog.show();
        });

        MenuItem[] items
                = new MenuItem[]{
            showMenuItem,
            addMenuItem,
            referenceMenuItem,
            exportMenuItem,};

        String leftTileOptionsTxt = Translations.getInstance().getText("leftTileOptions");
        // The null graphic leaves the button text-only, and the items appear in array order with
        // preview first.
        optionsMenu = new MenuButton(leftTileOptionsTxt, null, items);

        HBox fillRegion = new HBox();
        // Takes all spare width, which pushes countLabel to the right edge of the toolbar.
        HBox.setHgrow(fillRegion, Priority.ALWAYS);

        countLabel = new Label();
        countLabel.setMinWidth(20);
        countLabel.setAlignment(Pos.CENTER);
        String channelsCountTxt = Translations.getInstance().getText("channelsCountTxt");
        Tooltip countTip = new Tooltip(channelsCountTxt);
        countLabel.setTooltip(countTip);

        toolBar.getItems().addAll(optionsMenu, fillRegion, countLabel);

        p.getChildren().addAll(title, toolBar);
        setTop(p);
        //split
        double posOutputPaneDevider = Settings.getInstance().getDouble("posOutputPaneDevider", 0.5);
        splitPane = new GroupSplitPane(this);
        splitPane.setDividerPositions(posOutputPaneDevider);

        splitPane.build();
        setCenter(splitPane);
    }

    public void updateOptionsState() {
        ProfileModel selectedProfile = ViewRegistry.getProfileManager().getProfile();
        boolean noProfileSelected = selectedProfile == null;
        optionsMenu.setDisable(noProfileSelected);
    }

    @Override
    public ObservableList getItems() {
        ChannelListView channelList = splitPane.getItemList();
        return channelList.getItems();
    }

    @Override
    public final ArrayList getList() {
        ArrayList<ChannelItem> channelItems = new ArrayList<>();
        ArrayList<GroupItem> groups = ViewRegistry.getProfileManager().getProfile().getChannelsWithGroups();
        for (GroupItem groupItem : groups) {
            String groupStr = groupItem.getGroupTitle();
            // channels of a mandatory group get no group title
            if (groupItem.isMandatory()) {
                groupStr = null;
            }
            ArrayList<ChannelItem> children = groupItem.getChildren();
            for (ChannelItem child : children) {
                child.setLocation(groupStr);
                channelItems.add(child);
            }
        }
        return channelItems;
    }

    @Override
    public final void refresh() {
        ArrayList<GroupItem> groups = null;
        if (ViewRegistry.getProfileManager().getProfile() != null) {
            groups = ViewRegistry.getProfileManager().getProfile().getChannelsWithGroups();
        }
        splitPane.setGroups(groups);
        ChannelListView itemList = splitPane.getItemList();
        GroupItem group = itemList.getGroup();
        if (group != null) {
            itemList.setGroup(group, false);
        }
    }

    /**
     * Writes the first divider position only when it differs from the stored one by more than
     * 0.01, so tiny drags cause no write. The fallback here is 50 rather than 0.5, so with nothing
     * stored a position of 0.3 gives a delta of 49.7 and is always written.
     */
    public final void saveDividerPosition() {
        double posOutputPaneDevider = Settings.getInstance().getDouble("posOutputPaneDevider", 50);
        double newPos = splitPane.getDividerPositions()[0];
        double delta = Math.abs(posOutputPaneDevider - newPos);
        if (delta > 0.01) {
            Settings.getInstance().setDouble("posOutputPaneDevider", newPos);
        }
    }

    /**
     * Rebuilds the flattened list through getList only to count it, which also rewrites each
     * channel's location. The label changes only when the count differs from lastCount.
     */
    public final void updateCount() {
        ArrayList channelList = getList();
        int count = channelList.size();
        if (lastCount != count) {
            countLabel.setText(String.valueOf(count));
            lastCount = count;
        }
    }
}
