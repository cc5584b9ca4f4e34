/*
 * Contract for a component that exposes its backing list, its displayed items and a way to refresh
 * them.
 */
package de.ks.editM3U.ui.items;

import java.util.ArrayList;

import javafx.collections.ObservableList;

public interface ItemListSource {
    ArrayList getList();
    void refresh();
    ObservableList getItems();
}
