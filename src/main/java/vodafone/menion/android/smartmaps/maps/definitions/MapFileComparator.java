package vodafone.menion.android.smartmaps.maps.definitions;

import java.util.Comparator;

/**
 * Orders by map scale (the level id) ascending, then by path; equal scale and path compare as
 * equal.
 */
class MapFileComparator implements Comparator {
    public int compareEntries(MapEntry e1, MapEntry e2) {
        if (e1.distance < e2.distance) {
            return -1;
        } else if (e1.distance > e2.distance) {
            return 1;
        } else {
            return e1.path.compareTo(e2.path);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((MapEntry) o1, (MapEntry) o2);
    }
}
