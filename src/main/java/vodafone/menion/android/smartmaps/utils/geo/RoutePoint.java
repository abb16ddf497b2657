/*
 * Carries the result of RouteProjector.projectOnRoute: the track index, a position code, three
 * distances and the three Locations they were measured between.
 */
package vodafone.menion.android.smartmaps.utils.geo;

import android.location.Location;

public class RoutePoint {
    
    /**
     * index is the track point i the projection was made for; position is one of RouteProjector's
     * POSITION_ON_LINE codes.
     */
    public int index;
    public int position;
    //distance between the start route point and the projection
    public double distanceBetween;
    //distance between the start and the cross route point
    public double distanceToAnchor;
    //distance between the current location and its projection
    public double distanceToProjection;
    /**
     * startLocation is the segment end B (previous or mirrored point), crossLocation the track
     * point at index, and projection the computed foot of the perpendicular.
     */
    public Location startLocation;
    public Location crossLocation;
    public Location projection;
    
    public RoutePoint(int index, int position,
            double distanceBetween, double distanceToAnchor,
            double distanceToProjection,
            Location startLocation,
            Location crossLocation,
            Location projection) {
        this.index=index;
        this.position=position;
        this.distanceBetween=distanceBetween;
        this.distanceToAnchor=distanceToAnchor;
        this.distanceToProjection=distanceToProjection;
        this.startLocation=startLocation;
        this.crossLocation=crossLocation;
        this.projection=projection;
    }
    @Override
    public String toString() {        
        return "index:"+index +", "+
               "position:"+position +", "+
               "d1N:"+distanceBetween+ ", "+
               "d12:"+distanceToAnchor+ ", "+
               "dAN:"+distanceToProjection +", "+
                projection;
    }
    
}
