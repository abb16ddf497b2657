/*
 * Orders LocationChangeListener objects by ascending getPriority, so LocationState keeps lower
 * values first; for priorities 1 and 5, compare returns -4.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import java.util.Comparator;

class ListenerComparator implements Comparator {

    final LocationState state;

    ListenerComparator(LocationState state) {
        this.state = state;
    }

    public int compareByPriority(LocationChangeListener object1, LocationChangeListener object2) {
        return (object1).getPriority() - (object2).getPriority();
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareByPriority((LocationChangeListener) object1, (LocationChangeListener) object2);
    }
}
