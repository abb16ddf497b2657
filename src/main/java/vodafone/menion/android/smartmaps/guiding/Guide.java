package vodafone.menion.android.smartmaps.guiding;

import android.location.Location;

import vodafone.menion.android.smartmaps.geoData.Waypoint;

/**
 * Supplies the target shown while guiding. Navigator calls update before reading bearing, distance
 * and name.
 */
public interface Guide {

    //waypoint with coordinates and name
    public Waypoint getTarget();

    //direction to target
    public float getBearing();

    //distance to target
    public float getDistance();

    //recomputes bearing and distance from the current location
    public void update(Location current);
    
    /**
     * Passed to listeners unchanged.
     */
    public String getName();
    
    
}
