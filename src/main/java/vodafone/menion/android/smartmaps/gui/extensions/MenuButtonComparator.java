/*
 * Raw Comparator that orders IconedListItem objects by ascending id.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import java.util.Comparator;

class MenuButtonComparator implements Comparator {

	public int compare(IconedListItem o1, IconedListItem o2) {
		return o1.getId() - o2.getId();
	}

	@Override
	public int compare(Object object1, Object object2) {
		// Both arguments are cast, so any element that is not an IconedListItem throws
		// ClassCastException.
		return compare((IconedListItem)object1, (IconedListItem)object2);
	}
}
