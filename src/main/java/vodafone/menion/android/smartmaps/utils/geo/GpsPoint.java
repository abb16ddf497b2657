/*
 * Holds a track point in planar map coordinates with altitude, speed and road-segment ids, and
 * lazily converts it to an Android Location through FileMapLayer and Waypoint.projection.
 * Distances are planar, or geographic when x is -1; offsetByBearing and projectAlongLine derive
 * new points by moving along a bearing, truncating the result to int coordinates.
 */
package vodafone.menion.android.smartmaps.utils.geo;

import android.location.Location;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;

public class GpsPoint {
    /*
     * coordinates of location 
     */
    private float x, y;
    /*
     * altitude
     */
    private float altitude; 
    /*
     * speed
     */
    private float speed;
    /*
     * location computed lazily from the coordinates
     */
    private Location location;
    /*
     * Identification of road segments
     */
    private int crossId = -1;
    /**
     * Both ids stay -1 until setCrossAndPath assigns them.
     */
    private int pathId = -1;
    
    public GpsPoint(int x, int y, int altitude) {
        this.x = x;
        this.y = y;
        this.altitude = altitude;
    }
    
    public double distanceTo(double ax, double ay) {
        // An x of -1 switches to geographic distance in metres via Location.distanceTo; otherwise
        // the result is Euclidean distance in coordinate units.
        if (x != -1) {            
            return Math.sqrt((ax - x)*(ax - x) + (ay - y)*(ay - y));
        } else {
            return getLocation().distanceTo(
                    FileMapLayer.geoToLocation(Waypoint.projection, (float) ax, (float) ay));
        }
    }
    
    public double distanceTo(GpsPoint handle) {
        return distanceTo(handle.x, handle.y);
    }
    
    public float getSpeed() {
        return speed;
    }
    
    public void setSpeed(float speed) {
        this.speed =  speed;
    }
    
    public GpsPoint offsetByBearing(float bearingToTravel, float distanceToTravel) {
        // Dividing by 57.29578 turns degrees into radians; bearing 0 points along +y and 90 along
        // +x, so bearing 90 and distance 10 give an offset of about (10, 0).
        double offsetX = Math.sin(bearingToTravel / 57.29578F) * distanceToTravel;
        double offsetY = Math.cos(bearingToTravel / 57.29578F) * distanceToTravel;
        return new GpsPoint((int)(x+offsetX), (int)(y+offsetY), 0);
    }
    
    public GpsPoint projectOntoLine(GpsPoint handle, double distanceToTravel) {
        return projectAlongLine(handle, distanceToTravel, 0.0);
    }
    
    public GpsPoint projectAlongLine(GpsPoint handle, double distanceToTravel, double additionalBearing) {
        // Angle from this point to the handle.
        double bearingToTravel = Math.atan2((double)(handle.x - x), (double)(handle.y - y));
        // atan2 with dx first measures from +y in radians, so additionalBearing must be radians
        // too; from (0,0) towards (3,4) with distance 10 the result is (6,8).
        bearingToTravel += additionalBearing;
        double offsetX = Math.sin(bearingToTravel) * distanceToTravel;
        double offsetY = Math.cos(bearingToTravel) * distanceToTravel;
        return new GpsPoint((int)(x+offsetX), (int)(y+offsetY), 0);
    }
    
    public void setCrossAndPath(int crossId, int pathId) {
        this.crossId = crossId;
        this.pathId = pathId;
    }
    
    public Location getLocation() {
        // The Location is built once from the values present at that moment, so later setSpeed
        // calls do not change it.
        if  (location==null) {
            location = FileMapLayer.geoToLocation(Waypoint.projection, x, y);
            location.setAltitude(altitude);
            location.setSpeed(speed);
        }   
        return location;
    }
    
    public int getCrossId() {
        return crossId;
    }
    
    public int getPathId() {
        return pathId;
    }

    @Override
    public String toString() {
        getLocation();
        return "crossId:"+crossId +", "+
               "pathId:"+pathId +", "+
               x+", "+y+", "+
               getLocation().getLatitude()+", "+
               getLocation().getLongitude()+", "+
               "speed:"+speed;
    }
}
