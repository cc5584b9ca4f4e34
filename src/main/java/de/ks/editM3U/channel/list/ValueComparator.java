/*
 * Orders channel items by the natural ordering of their getStatus values, as defined by that value
 * type's own compareTo; a null status on the first item throws NullPointerException.
 */
package de.ks.editM3U.channel.list;

import de.ks.editM3U.model.ChannelItem;

import java.util.Comparator;

final class ValueComparator implements Comparator {
   private ValueComparator() {
   }

   @Override
   public final int compare(Object first, Object second) {
      return ((ChannelItem)first).getStatus().compareTo(((ChannelItem)second).getStatus());
   }

   // Entry point for ChannelStore; the argument is ignored.
   ValueComparator(byte unused) {
      this();
   }
}
