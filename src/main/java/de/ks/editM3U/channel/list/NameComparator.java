/*
 * Orders channel items by title, ignoring case, so "abc" and "ABC" compare equal; a null title
 * throws NullPointerException.
 */
package de.ks.editM3U.channel.list;

import de.ks.editM3U.model.ChannelItem;

import java.util.Comparator;

final class NameComparator implements Comparator {
   private NameComparator() {
   }

   @Override
   public final int compare(Object first, Object second) {
      return ((ChannelItem)first).getTitle().toLowerCase().compareTo(((ChannelItem)second).getTitle().toLowerCase());
   }

   // Entry point for ChannelStore; the argument is ignored.
   NameComparator(byte unused) {
      this();
   }
}
