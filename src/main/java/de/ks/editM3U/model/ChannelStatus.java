package de.ks.editM3U.model;

/** Result of the url check; the declared order is the sort order. */
public enum ChannelStatus {
    OK, DEAD, UNCHECKED
}
