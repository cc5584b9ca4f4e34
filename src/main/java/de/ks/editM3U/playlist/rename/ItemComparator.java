/*
 * Orders rename items case-insensitively, either by source text or by target text, as chosen by
 * the owning dialog's sortBySource flag.
 */
package de.ks.editM3U.playlist.rename;

import java.util.Comparator;

/**
 * Compares two {@link RenamingListItem}s by their source or by their target.
 * 
 *
 */
final class ItemComparator implements Comparator {

	private RenameDialog owner;

	ItemComparator(RenameDialog owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		final RenamingListItem item1 = (RenamingListItem) o1;
		final RenamingListItem item2 = (RenamingListItem) o2;
		// The flag is read on every call, so a list sorted earlier must be sorted again after the
		// flag changes.
		if (owner.sortBySource) {
			return item1.getSource().toLowerCase()
					.compareTo(item2.getSource().toLowerCase());
		} else {
			return item1.getTarget().toLowerCase()
					.compareTo(item2.getTarget().toLowerCase());
		}
	}
}
