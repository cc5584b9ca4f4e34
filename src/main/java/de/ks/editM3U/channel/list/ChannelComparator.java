/*
 * Orders two channel items by comparing the string forms of their URIs lexicographically; either
 * argument not being a ChannelItem throws ClassCastException.
 */
package de.ks.editM3U.channel.list;

import de.ks.editM3U.model.ChannelItem;

import java.util.Comparator;

final class ChannelComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        ChannelItem item1 = (ChannelItem) o1;
        ChannelItem item2 = (ChannelItem) o2;
        String s1 = item1.getUri().toString();
        String s2 = item2.getUri().toString();
        return s1.compareTo(s2);
    }
}
