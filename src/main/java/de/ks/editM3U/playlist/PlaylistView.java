/*
 * Builds the playlist's category list by merging the store's groups with a deep copy of the
 * profile's channel groups, and shows each group as a ReferenceCategoryItem. reloadItems marks
 * every store group modified and enables its channels. It then keeps one mandatory group on each
 * side and merges tracks into matching groups by title, ignoring case. Profile groups with no
 * match are appended, and the mandatory group is always shown last. Enter is swallowed; every
 * other key goes to the parent handler.
 */
package de.ks.editM3U.playlist;

import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.category.view.CategoryListView;
import de.ks.editM3U.category.view.CategoryUiItem;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.input.KeyEvent;

public final class PlaylistView extends CategoryListView {
    /**
     * Whenever the items-changed property fires, initExtra runs on every current item; the cast
     * assumes the list holds only CategoryUiItem objects.
     */
    public PlaylistView() {
        // re-initialize the view items when a drop changed them
        itemsChangedProperty().addListener((fld, oldV, newV) ->
                getItems().forEach(item -> ((CategoryUiItem) item).initExtra())
        );
    }

    @Override
    protected final void handleKeyPressed(final KeyEvent event) {
        switch (event.getCode()) {
            case ENTER:
                // Consuming Enter and returning before the parent handler means Enter has no
                // effect in this view.
                event.consume();
                return;
        }
        super.handleKeyPressed(event);
    }

    /**
     * create item for view from group item
     *
     * @param group group item from data model
     * @return new view item
     */
    @Override
    public final CategoryUiItem wrapItem(final GroupItem group) {
        return new ReferenceCategoryItem(group);
    }

    /**
     * reload item list
     */
    @Override
    public final void reloadItems() {
        ArrayList<GroupItem> items = getCategoryStore().getGroups();
        items.forEach(item -> {
            item.setModified(true);
            item.getChildren().forEach(child -> child.setEnabled(true));
        });

        // extract data of special group from the copied switch list
        // create new one as default case if none exists
        @SuppressWarnings("unchecked")
        // noinspection unchecked
        final ArrayList<GroupItem> switchGroups = (ArrayList<GroupItem>) CommonUtils.deepCopy(ViewRegistry.getProfileManager().getProfile().getChannelsWithGroups());
        // Only the last mandatory store group stays mandatory; any earlier one is cleared. For
        // store groups [A*, B*], A loses the flag and ref becomes B.
        GroupItem ref = null;
        for (GroupItem group : items) {
            if (group.isMandatory()) {
                if (ref != null) {
                    ref.setMandatory(false);
                }
                ref = group;
            }
        }
        // The same rule picks the single mandatory group from the copied profile groups.
        GroupItem nic = null;
        for (GroupItem group : switchGroups) {
            if (group.isMandatory()) {
                if (nic != null) {
                    nic.setMandatory(false);
                }
                nic = group;
            }
        }
        // If the profile has no mandatory group, a fresh ungrouped item takes its place.
        if (nic == null) {
            nic = CommonUtils.createUngroupedItem();
        }
        // With no mandatory store group, the profile's mandatory group itself is appended to the
        // store list. This also guarantees the list is non-empty for the insert below.
        if (ref == null) {
            ref = nic;
            items.add(ref);
        }
        ref.setMandatory(true);
        mergeTracks(nic, ref);
        // Removed so the loop below does not treat it as an ordinary group.
        switchGroups.remove(nic);
        for (GroupItem switchGroup : switchGroups) {
            boolean found = false;
            final String swTitle = switchGroup.getGroupTitle().toLowerCase();
            for (GroupItem item : items) {
                if (swTitle.equals(item.getGroupTitle().toLowerCase())) {
                    found = true;
                    mergeTracks(switchGroup, item);
                    break;
                }
            }
            if (!found) {
                // Inserted just before the last element: [X, Y, Z] plus W gives [X, Y, W, Z].
                items.add(items.size() - 1, switchGroup);
            }
        }
        // At this point ref is the only mandatory group, so defItem is set once and added after
        // all the others.
        final List<CategoryUiItem> viewItems = new ArrayList<>();
        CategoryUiItem defItem = null;
        for (GroupItem item : items) {
            final CategoryUiItem viewItem = wrapItem(item);
            if (item.isMandatory()) {
                defItem = viewItem;
            } else {
                viewItems.add(viewItem);
            }
        }
        viewItems.add(defItem);
        setItems(FXCollections.observableArrayList(viewItems));
        // The first item is selected only when nothing is selected yet, which keeps an existing
        // selection.
        if (getSelectionModel().getSelectedIndex() < 0) {
            getSelectionModel().select(0);
            scrollTo(0);
        }
    }

    /**
     * merge track lists
     *
     * @param source source group item
     * @param target target group item
     */
    private static void mergeTracks(final GroupItem source, final GroupItem target) {
        // Rewrites titles in both groups to lower case. Target duplicates are dropped, keeping the
        // first. Source tracks whose title is not yet present are then added. For target [News,
        // news] and source [NEWS, Sport], the result is [news, sport].
        final List<ChannelItem> tChildren = target.getChildren();
        final ArrayList<ChannelItem> resList = new ArrayList<>();
        String title;
        final HashSet<String> titles = new HashSet<>();
        for (ChannelItem item : tChildren) {
            title = item.getTitle().toLowerCase();
            item.setTitle(title);
            if (!titles.contains(title)) {
                titles.add(title);
                resList.add(item);
            }
        }
        target.setChildren(resList);
        for (ChannelItem item : source.getChildren()) {
            title = item.getTitle().toLowerCase();
            item.setTitle(title);
            boolean found = false;
            for (final ChannelItem item2 : resList) {
                final String oTitle = item2.getTitle().toLowerCase();
                item2.setTitle(oTitle);
                if (title.equals(oTitle)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                resList.add(item);
            }
        }
    }
}
