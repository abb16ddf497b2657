/*
 * Guides along a track one waypoint at a time. The constructor takes the track's waypoints, names
 * them by index and sums the segment lengths; currentIndex starts at 0, or stays -1 for an empty
 * track. Each update may advance currentIndex when the user is within walkedPointDistance and an
 * angle test favors the next segment. It then projects the location onto the current segment and
 * sets distance and bearing to the current waypoint for the getters. advanceWaypoint and
 * setCurrentWaypoint also move the index from outside.
 */
package vodafone.menion.android.smartmaps.guiding;

import android.location.Location;

import java.util.Vector;

import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class TrackGuide implements Guide {
    
    /**
     * GPS track, source of data
     */
    private GpsTrack route;
    
    /**
     * Waypoints from track
     */
    private Vector waypoints;
    
    /**
     * Names of waypoints
     */
    private Vector waypointNames;
    
    /**
     * Sum of all segment lengths
     */
    private double totalLength = 0;
    
    /**
     * Lengths of segments between waypoints
     */
    private double[] segmentLengths;
    
    /**
     * Index of current waypoint
     */
    private int currentIndex = -1;
    
    /**
     * Index of final waypoint
     */
    private int lastIndex = -1;
    
    /**
     * Distance and heading to the target
     */
    private float bearingToNext = 0, distanceToNext = 0;
    
    /**
     * Last interpolated location inside the track
     */
    private Location interpolatedLocation = new Location("TrackGuide");

    /**
     * Calculate difference between two angles
     */
    private float angleDifference(float a1, float a2) {
        // Returns the unsigned gap between two bearings. Example: a1 = 350, a2 = 10 gives -340 +
        // 360 = 20. a1 = 10, a2 = 350 gives 340, folded to 360 - 340 = 20. Equal angles give 360 -
        // 360 = 0.
        float res = a2 - a1;
        
        if (!(res > 0)) res = res + 360;
        if (res > 180) res = 360 - res;
            
        return res;
    }
    
    /**
     * Move user's position (or GPS position) to the line-segment between
     * currentWaypoint and previous waypoint.
     */
    private void interpolateLocation(Location lastWaypoint, Location currentWaypoint, Location current) {
        // bearing = vypocet interpolacniho bodu
        float tempBearing = lastWaypoint.bearingTo(currentWaypoint);
        // Maps a negative bearingTo result into 0..360.
        if (tempBearing < 0) tempBearing = 360 + tempBearing;
        float lengthSegment = GeoUtils.distanceFloat(lastWaypoint, currentWaypoint);
        float lengthRealPath = GeoUtils.distanceFloat(lastWaypoint, current);
        float angleRoute = lastWaypoint.bearingTo(current);
        // Projects the straight distance from lastWaypoint onto the segment direction. Example:
        // 100 away at 60 degrees off the segment gives 100 * cos(60) = 50 along it.
        float lengthShortLine = (float) (lengthRealPath
                * Math.cos((angleDifference(tempBearing, angleRoute) / 57.29578f)));
        // Clamping keeps the point on the segment when the user is behind its start or past its
        // end.
        if (lengthShortLine < 0) lengthShortLine = 0;
        if (lengthShortLine > lengthSegment) lengthShortLine = lengthSegment;
        
        // Linear interpolation of latitude and longitude by the fraction of the segment covered.
        interpolatedLocation.setLatitude(lastWaypoint.getLatitude()
                + ((currentWaypoint.getLatitude() - lastWaypoint.getLatitude()) * (lengthShortLine / lengthSegment)));
        interpolatedLocation
                .setLongitude(lastWaypoint.getLongitude()
                        + ((currentWaypoint.getLongitude() - lastWaypoint.getLongitude()) * (lengthShortLine / lengthSegment)));
        
    }
    
    public TrackGuide(GpsTrack inRoute) {
        this.route = inRoute;
        waypoints = inRoute.getItems();
        waypointNames = new Vector();
        for (int i = 0, length = waypoints.size(); i < length; i++) {
            // Names are "Waypoint " plus the index, so the third point reads "Waypoint 2".
            waypointNames.addElement("Waypoint " + i);
        }
        
        // An empty track leaves both indexes at -1. update then does nothing, and getTarget and
        // getName report no waypoint.
        if (waypoints.size() > 0) {
            currentIndex = 0;
            lastIndex = waypoints.size() - 1;
            if (lastIndex > 0) {
                // n waypoints give n - 1 segments. A single waypoint has none, so segmentLengths
                // is null and the total is 0.
                segmentLengths = new double[lastIndex];
                for (int i = 0; i < lastIndex; i++) {
                    segmentLengths[i] = GeoUtils.distance(((Waypoint) waypoints.get(i)).getLocation(),
                            ((Waypoint) waypoints.get(i + 1)).getLocation());
                    totalLength += segmentLengths[i];
                }
            }
            else {
                segmentLengths = null;
                totalLength = 0;
            }
        }
        Logger.info("TrackGuide", "constructor(), " + waypoints.size() + ", " + currentIndex + ", " + totalLength);
    }
    
    /**
     * Returns current waypoint.
     * 
     * @return current target
     */
    @Override
    public Waypoint getTarget() {
        return currentIndex == -1 ? null : (Waypoint) waypoints.get(currentIndex);
    }
    
    /**
     * Update distance and bearing to current waypoint and location inside the route
     */
    @Override
    public void update(Location location) {
        if (lastIndex != -1) {
            // At the last waypoint there is no next one, so only distance and bearing below are
            // refreshed.
            if (currentIndex != lastIndex) { //recalculate
                Location lastWaypoint, currentWaypoint, nextWaypoint;
                currentWaypoint = ((Waypoint) waypoints.get(currentIndex)).getLocation();
                nextWaypoint = ((Waypoint) waypoints.get(currentIndex + 1)).getLocation();
                
                if (currentIndex == 0) {
                    // worst case 1st waypoint ==> fake last waypoint to compute bearing correctly
                    lastWaypoint = new Location(location.getProvider());
                    // Mirrors the next waypoint through the current one: current + (current -
                    // next). Example: current at latitude 10 and next at 11 puts it at 9.
                    lastWaypoint.setLatitude(currentWaypoint.getLatitude()
                            + (currentWaypoint.getLatitude() - nextWaypoint.getLatitude()));
                    lastWaypoint.setLongitude(currentWaypoint.getLongitude()
                            + (currentWaypoint.getLongitude() - nextWaypoint.getLongitude()));
                }
                else {
                    lastWaypoint = ((Waypoint) waypoints.get(currentIndex - 1)).getLocation();
                }

                //bearing calculation
                float ba1, ba2, ba3;
                // The three bearings are normalized to 0..360. ba1 then becomes the angle between
                // previous and current waypoint as seen from the user, and ba3 the angle between
                // current and next.
                ba1 = location.bearingTo(lastWaypoint);
                if (ba1 < 0) ba1 = 360 + ba1;
                ba2 = location.bearingTo(currentWaypoint);
                if (ba2 < 0) ba2 = 360 + ba2;
                ba3 = location.bearingTo(nextWaypoint);
                if (ba3 < 0) ba3 = 360 + ba3;
                ba1 = angleDifference(ba1, ba2); //for ab
                ba3 = angleDifference(ba2, ba3); //for bc
                float ca = GeoUtils.distanceFloat(location, currentWaypoint);
                float ab = GeoUtils.distanceFloat(lastWaypoint, currentWaypoint);
                
                // Each angle is divided by the length of its segment.
                ba3 = ba3 / GeoUtils.distanceFloat(currentWaypoint, nextWaypoint);
                ba1 = ba1 / ab;
                // Advances when the next segment spans the larger angle per length and the user is
                // closer than walkedPointDistance to the current waypoint.
                if (ba3 > ba1 && ca < Navigator.walkedPointDistance) {
                    advanceWaypoint();
                }
                
                // Uses the segment chosen before any advance in this call.
                interpolateLocation(lastWaypoint, currentWaypoint, location);
            }
            
            // Read after a possible advance, so these point at the new current waypoint.
            distanceToNext = GeoUtils.distanceFloat(location, ((Waypoint) waypoints.get(currentIndex)).getLocation());
            bearingToNext = location.bearingTo(((Waypoint) waypoints.get(currentIndex)).getLocation());
        }
    }
    
    public void setCurrentWaypoint(Waypoint waypoint) {
        // Matches on exact latitude and longitude and stops at the first hit. With no match,
        // currentIndex is left unchanged.
        for (int i = 0, to = waypoints.size(); i < to; i++) {
            Location loc = ((Waypoint) waypoints.get(i)).getLocation();
            if (loc.getLatitude() == waypoint.getLocation().getLatitude()
                    && loc.getLongitude() == waypoint.getLocation().getLongitude()) {
                currentIndex = i;
                break;
            }
        }
    }
    
    /**
     * Return heading to the current waypoint
     */
    @Override
    public float getBearing() {
        return bearingToNext;
    }

    /**
     * Return distance to the current waypoint
     */
    @Override
    public float getDistance() {
        return distanceToNext;
    }
    
    @Override
    public String getName() {
        return currentIndex == -1 ? "No waypoint" : (String) waypointNames.elementAt(currentIndex);
    }
    
    // switch to the next waypoint; returns false when already at the last one
    public boolean advanceWaypoint() {
        Logger.debug("TrackGuide", "waypointNext()");
        if (currentIndex < lastIndex) {
            currentIndex = currentIndex + 1;
            return true;
        }
        else {
            return false;
        }
    }
    
}
