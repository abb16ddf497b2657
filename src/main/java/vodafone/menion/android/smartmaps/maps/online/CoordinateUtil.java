/*
 * Converts between geographic locations and a provider's continuous tile coordinates, where at a
 * given zoom the world spans 2^zoom units per axis. Longitude maps linearly around the provider's
 * origin. Latitude uses the spherical Mercator formula for projection 0 and an iterated formula
 * with the constant e for projection 1. Any other projection value leaves latitude, or y, at 0.
 */
package vodafone.menion.android.smartmaps.maps.online;

import android.location.Location;

import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

/**
 * Conversions between locations and tile coordinates of an OnlineMapProvider.
 */
public class CoordinateUtil {
	
	private static String logTag = "OnlineUtil";
	
	public static Location tileToLocation(PointDouble p, int zoom, OnlineMapProvider provider) {	    
		// latitude calc
		double latitude = 0;
	    if(provider.projection == 0){
	      // Inverse of the projection 0 y formula; e.g. y equal to the origin gives exp(0)=1 and
	      // 2·atan(1) − π/2 = 0, so latitude 0.
	      latitude = (Math.atan(Math.exp(((p.y - provider.tileOrigins[zoom].y) / ((-1) * provider.radiansPerTile[zoom])))) * 2 - (Math.PI / 2)) / (Math.PI / 180);
	    } else if(provider.projection == 1){
	      double e = Math.sqrt(2.72335601265E11) / 6.378137E06;
	      
	      int zoomComplete = 1 << zoom;
	      // The starting guess is the spherical latitude in radians; the trailing degree factors
	      // cancel out.
	      double fi = (Math.atan(Math.exp(((p.y - (zoomComplete / 2)) / (-(zoomComplete / (Math.PI * 2)))))) * 2 - (Math.PI / 2)) * 180.0 / Math.PI / (180 / Math.PI);
	      double Zu = p.y - (zoomComplete / 2);
		  double zum2 = Math.asin(1.0 - (((1.0 + Math.sin(fi)) * Math.pow(1.0 - e * Math.sin(fi), e)) / (Math.exp((2.0 * Zu) / (-(zoomComplete / (Math.PI * 2)))) * Math.pow(1.0 + e * Math.sin(fi), e))));
		  
		  // iterate until the latitude converges
		  while (Math.abs(fi - zum2) >= 0.0000001) {
			  // Each pass feeds the last estimate back in, until two estimates differ by less than
			  // 1e-7 radians.
			  fi = zum2;
			  zum2 = Math.asin(1.0 - (((1.0 + Math.sin(fi)) * Math.pow(1.0 - e * Math.sin(fi), e)) / (Math.exp((2.0 * Zu) / (-(zoomComplete / (Math.PI * 2)))) * Math.pow(1.0 + e * Math.sin(fi), e))));
		  }

		  latitude = zum2 * 180.0 / Math.PI;
	    }
	    
		// longitude calc	    
	    double longitude = (p.x - provider.tileOrigins[zoom].x) / provider.degreesPerTile[zoom];
		// The Location provider string is the log tag; a zoom outside 0..31 throws from the array
		// lookups above, and this method does not catch it.
		Location result = new Location(logTag);
		result.setLatitude(latitude);
		result.setLongitude(longitude);
		
    	return result;
    }
    
    public static PointDouble locationToTile(double latitude, double longitude, int zoom, OnlineMapProvider provider) {
		try {
			PointDouble result;
			
			// E.g. zoom 8, longitude 90: 128 + (256/360)·90 = 192.
			double x = provider.tileOrigins[zoom].x + provider.degreesPerTile[zoom] * longitude;
			double y = 0;
			if(provider.projection == 0){
			  // clamp sine so the logarithm stays finite
			  double sinus = Math.sin((Math.PI / 180) * latitude);
			  sinus = (sinus > 0.9999) ? 0.9999 :sinus;
			  sinus = (sinus < -0.9999) ? -0.9999 :sinus;
			  
			  y = provider.tileOrigins[zoom].x + 0.5 * Math.log((1 + sinus) / (1 - sinus)) * -1.0 * provider.radiansPerTile[zoom];
			  
			} else if(provider.projection == 1){
			  double fi = (Math.PI * latitude) / 180;
			  double e = Math.sqrt(2.72335601265E11) / 6.378137E06;
			  double part1 = (1 + Math.sin(fi));
			  double part2 = (1 + Math.sin(fi) * e);
			  double part3 = (1 - Math.sin(fi) *e);
			  double Q = Math.log(part1/ (1 - Math.sin(fi))) / 2 - Math.log( part2 / part3 ) * e / 2;
			  
			  double zoomComplete = 1 << zoom;
			  // Projection 1 floors y to a whole unit, while projection 0 keeps the fraction.
			  y = Math.floor((zoomComplete / 2) - ((Q * zoomComplete / 2) / Math.PI));
			}
			
			result = new PointDouble(x, y);
			return result;
		} catch (Exception ex) {
			// Any exception, such as a zoom outside the 32 precomputed levels, is logged and
			// yields (0,0).
			Logger.error(logTag, "getBitmapCoordinate(), lat: " + latitude + " lon: " + longitude + " ref. zoom: " + zoom + " info: " + provider.toString(), ex);
			return new PointDouble(0, 0);
		}
    }

}
