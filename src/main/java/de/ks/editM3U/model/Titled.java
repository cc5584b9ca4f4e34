/*
 * Common title accessor that both ChannelItem and GroupItem implement.
 */
package de.ks.editM3U.model;

public interface Titled {

    String getTitle();
}
