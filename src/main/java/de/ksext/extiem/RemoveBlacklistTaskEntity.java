/*
 * Profile task read for type REMOVE_BLACKLIST_CHANNELS, with no fields of its own.
 */
package de.ksext.extiem;

public final class RemoveBlacklistTaskEntity extends IemTaskEntity {
}
