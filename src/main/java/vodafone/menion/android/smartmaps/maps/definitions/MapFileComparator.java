package vodafone.menion.android.smartmaps.maps.definitions;

import java.util.Comparator;

/**
 * Orders by type ascending, then by path; equal type and path compare as equal.
 */
class MapFileComparator implements Comparator {
    public int compareEntries(MapEntry e1, MapEntry e2) {
        if (e1.type.compareTo(e2.type) != 0) {
            return e1.type.compareTo(e2.type);
        } else {
            return e1.path.compareTo(e2.path);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((MapEntry) o1, (MapEntry) o2);
    }
}
