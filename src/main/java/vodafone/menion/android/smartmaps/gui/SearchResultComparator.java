/*
 * Orders search result items by distance and, when distances are equal, by description.
 */
package vodafone.menion.android.smartmaps.gui;

import java.util.Comparator;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

class SearchResultComparator implements Comparator {

    public int compareSearchResults(final IconedListItem c1, final IconedListItem c2) {
        int result = 0;
        try {
            // Both comparisons are ascending. A null distance or description throws inside the
            // try, the exception is swallowed, and the pair counts as equal (0).
            result = c1.distance.compareTo(c2.distance);
            if(result == 0) {
                //distance is equal - compare names
                result = c1.getDescription().compareTo(c2.getDescription());
            }
        } catch(Exception e) {

        }
        return result;
    }

    public int compare(Object o1, Object o2) {
        // A non-IconedListItem argument throws ClassCastException here, outside the try.
        return compareSearchResults((IconedListItem) o1, (IconedListItem)o2);
    }

}
