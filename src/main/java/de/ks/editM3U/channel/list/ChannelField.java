/*
 * Names the channel attributes that ChannelStore.sortList can sort the channel list by.
 */
package de.ks.editM3U.channel.list;

public enum ChannelField {
    NAME,
    REFERENCE,
    URL,
    ALIVE,
    GROUP,
}
