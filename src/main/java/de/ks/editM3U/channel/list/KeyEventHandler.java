/*
 * Passes every event it receives to the owning ChannelList's handleKeyEvent; a non-key event fails
 * the KeyEvent cast with ClassCastException.
 */
package de.ks.editM3U.channel.list;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

final class KeyEventHandler implements EventHandler {
   private ChannelList owner;

   KeyEventHandler(ChannelList owner) {
      this.owner = owner;
   }

   @Override
   public final void handle(Event event) {
      this.owner.handleKeyEvent((KeyEvent)event);
   }
}
