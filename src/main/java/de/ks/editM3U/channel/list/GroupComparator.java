/*
 * Orders channel items by location, ignoring case; a null location counts as the empty string and
 * sorts ahead of any non-empty one, e.g. null against "News" compares "" with "news" and gives a
 * negative result.
 */
package de.ks.editM3U.channel.list;

import de.ks.editM3U.model.ChannelItem;

import java.util.Comparator;

final class GroupComparator implements Comparator {
   private GroupComparator() {
   }

   @Override
   public final int compare(Object first, Object second) {
      ChannelItem firstItem = (ChannelItem)first;
      ChannelItem secondItem = (ChannelItem)second;
      String firstLocation = firstItem.getLocation() == null ? "" : firstItem.getLocation();
      String secondLocation = secondItem.getLocation() == null ? "" : secondItem.getLocation();
      return firstLocation.toLowerCase().compareTo(secondLocation.toLowerCase());
   }

   // Entry point for ChannelStore; the argument is ignored.
   GroupComparator(byte unused) {
      this();
   }
}
