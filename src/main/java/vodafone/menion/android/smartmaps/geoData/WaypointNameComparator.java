package vodafone.menion.android.smartmaps.geoData;

import java.util.Comparator;

/**
 * Orders waypoints by name (Waypoint sort mode 0).
 */
class WaypointNameComparator implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        return ((Waypoint) arg0).getName().compareTo(((Waypoint) arg1).getName());
    }

}
