/*
 * Orders contact items by title, ignoring case, e.g. "alice" before "Bob"; if either title is null
 * the pair counts as equal.
 */
package vodafone.menion.android.smartmaps.contacts;

import java.util.Comparator;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

class NameComparator implements Comparator<IconedListItem> {
	@Override
	public int compare(IconedListItem contact1, IconedListItem contact2) {
		return compareByName(contact1, contact2);
	}
	
	public int compareByName(IconedListItem contact1, IconedListItem contact2) {
		if (contact1.getTitle() != null && contact2.getTitle() != null) {
			return contact1.getTitle().toLowerCase().compareTo(contact2.getTitle().toLowerCase());
		}
		return 0;
	}
}
