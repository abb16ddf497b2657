/*
 * Projects the current location perpendicularly onto the segment ending at track point i, treating
 * latitude and longitude as plane coordinates, and classifies where the foot falls. The segment
 * runs from B, the previous point, to A, point i; at the first point B is A mirrored away from the
 * next point.
 */
package vodafone.menion.android.smartmaps.utils.geo;

import android.location.Location;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.utils.GeoUtils;

public class RouteProjector {
    /**
     * trackBar holds GpsPoint objects; i of 0 needs a second point, and i between 0 and n reads
     * both neighbours.
     */
    public static RoutePoint projectOnRoute(final ArrayList trackBar, final int i, final int n, final Location current) {
         
         Location ALocation = ((GpsPoint)trackBar.get(i)).getLocation();
         Location BLocation = null;
         
         final double s = 1.0;

         // With s = 1, B is A plus (A minus next): A (10, 20) and next (11, 22) give B (9, 18).
         if (i==0) {
             Location B2Location = ((GpsPoint)trackBar.get(i+1)).getLocation();
             BLocation = new Location(current.getProvider());
             BLocation.setLatitude(ALocation.getLatitude()+s*(ALocation.getLatitude()-B2Location.getLatitude()));
             BLocation.setLongitude(ALocation.getLongitude()+s*(ALocation.getLongitude()-B2Location.getLongitude()));
         } else if (i==n) {
             BLocation = ((GpsPoint)trackBar.get(i-1)).getLocation();
             Location extrapolatedLocation = new Location(current.getProvider());
             extrapolatedLocation.setLatitude(ALocation.getLatitude()+s*(ALocation.getLatitude()-BLocation.getLatitude()));
             extrapolatedLocation.setLongitude(ALocation.getLongitude()+s*(ALocation.getLongitude()-BLocation.getLongitude()));
         } else {
             BLocation = ((GpsPoint)trackBar.get(i-1)).getLocation();
             Location B2Location = ((GpsPoint)trackBar.get(i+1)).getLocation();
         }
         double u = ALocation.getLatitude()-BLocation.getLatitude();
         double v = ALocation.getLongitude()-BLocation.getLongitude();
         // (a, u) is normal to the direction (u, v), so a*lat + u*lon + c = 0 is the line through
         // B and A, and u*lat + v*lon + d = 0 is the perpendicular through current.
         double a = -1.0*(v);
         double m = BLocation.getLatitude();
         double n1 = BLocation.getLongitude();
         double X = current.getLatitude();
         double Y = current.getLongitude();
         double c = -1.0*(m*a+n1*u);
         double d = -1.0*(X*u+Y*v);
		 // Solving both lines gives longitude j and latitude k; B (0,0), A (1,0) and current
		 // (0.5,0.3) give j 0 and k 0.5.
		 double j = (c*u-a*d)/(a*v-u*u);
		 double k = -1.0*(v*j+d)/u;

         Location projectionLocation = new Location("VectorUtils");
         // When u is 0 the segment keeps B's latitude and k divides by zero, so that latitude is
         // used directly.
         projectionLocation.setLatitude(Double.isNaN(k) || Double.isInfinite(k) ? BLocation.getLatitude() : k);
         projectionLocation.setLongitude(j);

         double y1 = GeoUtils.distance(BLocation, ALocation);
         double w1=BLocation.bearingTo(ALocation);

         double y2 = GeoUtils.distance(BLocation, projectionLocation);
         double w2=BLocation.bearingTo(projectionLocation);

         double y3 = GeoUtils.distance(current, projectionLocation);
         
         // Bearings run from -180 to 180, so a difference above 359 also means the same direction;
         // then LEFT marks a foot between B and A and RIGHT one beyond A, while MIDDLE remains
         // otherwise.
         int position = POSITION_ON_LINE_MIDDLE;
         //projection lies in the same direction as the cross point
         if (Math.abs(w2-w1) < 1.0 || Math.abs(w2-w1) > 359.0) {
             if (y2 <= y1) {
                 position = POSITION_ON_LINE_LEFT;
             } else {
                 position = POSITION_ON_LINE_RIGHT;
             }
         }
         
         RoutePoint rp = new RoutePoint(i, position, y2, y1, y3,BLocation, ALocation,projectionLocation);
         return rp;
     }

     protected static final int POSITION_ON_LINE_MIDDLE = 0;
     protected static final int POSITION_ON_LINE_LEFT   = 1;
     protected static final int POSITION_ON_LINE_RIGHT  = 2;
}
