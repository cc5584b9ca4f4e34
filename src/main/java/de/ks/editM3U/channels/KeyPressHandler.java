/*
 * Passes each event it receives, cast to KeyEvent, to the keyPressed method of the ChannelListView
 * given at construction.
 */
package de.ks.editM3U.channels;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

final class KeyPressHandler implements EventHandler {
   private ChannelListView target;

   KeyPressHandler(ChannelListView target) {
      super();
      this.target = target;
   }

   @Override
   public final void handle(Event rawEvent) {
      KeyEvent event = (KeyEvent)rawEvent;
      this.target.keyPressed(event);
   }
}
