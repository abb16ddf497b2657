/*
 * Guides straight toward one fixed waypoint. update must run before the getters return real
 * values: it stores the bearing and distance from the given location to the target, and both read
 * 0 until then.
 */
package vodafone.menion.android.smartmaps.guiding;

import android.location.Location;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.utils.GeoUtils;

public class PointGuide implements Guide {
    
    private Waypoint target;
    
    private float distance;
    
    private float bearing;
    
    public PointGuide(Waypoint target) {
        this.target = target;
    }
    
    @Override
    public Waypoint getTarget() {
        return target;
    }
    
    @Override
    public void update(Location current) {
        // Location.bearingTo gives degrees in -180..180, passed on unchanged.
        bearing = current.bearingTo(target.getLocation());
        distance = GeoUtils.distanceFloat(current, target.getLocation());
    }
    
    @Override
    public float getBearing() {
        return bearing;
    }
    
    @Override
    public float getDistance() {
        return distance;
    }
    
    @Override
    public String getName() {
        return target.getName();
    }
    
}
