/*
 * Base row for a channel list: the constructor stores the ChannelItem, then calls the overridable
 * initUi, initNameLabel and refreshStatus in that order, so subclasses build their widgets from
 * inside the super constructor. A right-click builds a new context menu through the subclass on
 * each request, and getListView finds the enclosing SelectableListView, which actions use to reach
 * the whole selection.
 */
package de.ks.editM3U.groups.ui;

import de.ks.logcell.SelectableListView;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.settings.CommonUtils;

import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListView;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.BorderPane;

public abstract class ChannelBaseItem extends BorderPane {

  protected ChannelItem channelDataItem;
  /**
   * Per-instance id assigned in initUi; hashCode and equals use only it (plus the runtime class),
   * so two rows wrapping the same ChannelItem are never equal.
   */
  private int itemHash;

  public ChannelBaseItem() {
  }

  public ChannelBaseItem(ChannelItem channelDataItem) {
    this.channelDataItem = channelDataItem;
    initUi();
    initNameLabel();
    refreshStatus();
  }

  protected void initUi() {
    itemHash = CommonUtils.nextId();
    EventHandler<ContextMenuEvent> handler = event -> {
                                 ContextMenu contextMenu = createContextMenu();
                                 contextMenu.show(ChannelBaseItem.this, event.getScreenX(), event.getScreenY());
                             };
    setOnContextMenuRequested(handler);
  }

  protected abstract ContextMenu createContextMenu();

  protected abstract void openEditor();

  public ListView getListView() {
      // Returns null when the row is not inside a SelectableListView; callers check for that and
      // then do nothing.
      return CommonUtils.findAncestor(this, SelectableListView.class);
  }

  protected void initNameLabel() {

  }

  public void refreshStatus() {
  }

  public final ChannelItem getChannelDataItem() {
    return channelDataItem;
  }

  @Override
  public int hashCode() {
    int prime = 31;
    int result = 1;
    result = prime * result + itemHash;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
        return true;
    }
    if (obj == null) {
        return false;
    }
    if (this.getClass() != obj.getClass()) {
        return false;
    }
    ChannelBaseItem other = (ChannelBaseItem) obj;
    if (itemHash != other.itemHash) {
        return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "ChanelBaseUiItem [channelDataItem=" + channelDataItem + "]";
  }

}
