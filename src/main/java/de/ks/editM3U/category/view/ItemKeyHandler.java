/*
 * Forwards each event it receives, cast to KeyEvent, to handleKeyPressed on the CategoryListView
 * it was given, so it must only be registered for key events.
 */
package de.ks.editM3U.category.view;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

final class ItemKeyHandler implements EventHandler {
   private CategoryListView target;

   ItemKeyHandler(CategoryListView target) {
      super();
      this.target = target;
   }

   @Override
   public final void handle(Event rawEvent) {
      KeyEvent event = (KeyEvent)rawEvent;
      CategoryListView list = this.target;
      list.handleKeyPressed(event);
   }
}
