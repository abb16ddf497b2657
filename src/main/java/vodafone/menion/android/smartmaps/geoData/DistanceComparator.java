/*
 * Orders waypoints by distance from the shared Waypoint.referenceLocation. Each distance is
 * computed once and cached as an int in sortDistance, where -1 marks a value not yet computed.
 */
package vodafone.menion.android.smartmaps.geoData;

import java.util.Comparator;

import vodafone.menion.android.smartmaps.utils.GeoUtils;

class DistanceComparator implements Comparator {

    public int compareDistance(Waypoint wpt1, Waypoint wpt2) {

        if (wpt1.sortDistance == -1) {
            wpt1.sortDistance = (int) GeoUtils.distance(Waypoint.referenceLocation, wpt1.getLocation());
        }

        if (wpt2.sortDistance == -1) {
            wpt2.sortDistance = (int) GeoUtils.distance(Waypoint.referenceLocation, wpt2.getLocation());
        }

        // Sorts ascending: a waypoint 120 away comes before one 300 away, because 120 - 300 is
        // negative.
        return wpt1.sortDistance - wpt2.sortDistance;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareDistance((Waypoint) arg0, (Waypoint) arg1);
    }

}
