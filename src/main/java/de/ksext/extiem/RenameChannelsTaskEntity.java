/*
 * Profile task read for type RENAME_CHANNELS, with no fields of its own.
 */
package de.ksext.extiem;

public final class RenameChannelsTaskEntity extends IemTaskEntity {
}
