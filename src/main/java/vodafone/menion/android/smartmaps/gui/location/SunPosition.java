package vodafone.menion.android.smartmaps.gui.location;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Convenience class to implement sun position computation.
 */
public class SunPosition {

	/**
	 * Stores azimuth angle in radians.
	 */
	private static float azimuth;

	/**
	 * Stores elevation angle in radians.
	 */
	private static float elevation;

	/**
	 * Stores unit sun vector.
	 */
	private static float sunX, sunY, sunZ;
	
	/**
	 * Starts at 0, so the first call always computes.
	 */
	private static long lastUpdateTime;
	
	public static float getAzimuth() {
		computeSunPosition2();
		// 57.2957795 is degrees per radian, so pi radians gives 180.
		return azimuth * 57.2957795f;
	}

	public static float getElevation() {
		computeSunPosition2();
		return elevation * 57.2957795f;
	}

	public static float[] getSunVector() {
		computeSunPosition2();
		return new float[] { sunX, sunY, sunZ };
	}

	/**
	 * Compute the position of the sun relative to the current location, at most once per minute. Result, azimuth in
	 * radians, elevation in radians.
	 */
	private static void computeSunPosition2() {
		try {
			long now = System.currentTimeMillis();
			if (now - lastUpdateTime > 60000) {
				// Set before computing, so a failed computation is not retried for another minute.
				lastUpdateTime = now;
				final Date dateNow = new Date(now);
				final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				cal.setTime(dateNow);
				
				final int year = cal.get(Calendar.YEAR); 
				final int month = cal.get(Calendar.MONTH) + 1;
				final int day = cal.get(Calendar.DAY_OF_MONTH);
				final double h = cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) / 60d;
				// These divisions are integer and truncate. Doing them in double would change d.
				final double d = 367 * year - 7 * (year + (month + 9) / 12) / 4 + 275 * month / 9 + day - 730530 + h / 24d;
		        
		        double ecl = 23.4393 - 3.563E-7 * d;
		        ecl = ecl / 57.2957795f;
		        
		        double w = 282.9404 + 4.70935E-5 * d;
		        w = w / 57.2957795f;
		        double e = 0.016709 - 1.151E-9 * d;
		        double M = 356.0470 + 0.9856002585 * d;
		        M = M / 57.2957795f;
		        // Wraps M into 0..2pi.
		        M = M - Math.floor(M / (2 * Math.PI)) * 2D * Math.PI;
		        // One-step approximation of E for a small e.
		        double E = M + e * Math.sin(M) * (1D + e * Math.cos(M));

		        // cartesian x axis towards perhilion, y towards 90 degrees of true anomaly
		        double x = Math.cos(E) - e;
		        double y = Math.sqrt(1D - e * e) * Math.sin(E);

		        // true anomali, radius
		        double v = Math.atan2(y, x);
		        double r = Math.sqrt(x * x + y * y);

		        // The Sun's true longitude
		        double lon = v + w;

		        // Ecliptic rectangular coordinates
		        x = r * Math.cos(lon);
		        y = r * Math.sin(lon);

		        // Rotate along ecliptic
		        double xequat = x;
		        double yequat = y * Math.cos(ecl);
		        double zequat = y * Math.sin(ecl);

		        // Find RA and DEC
		        double RA = Math.atan2(yequat, xequat);
		        double decl = Math.atan2(zequat, Math.sqrt(xequat * xequat + yequat * yequat));

		        // get the phone location
		        double observerX = AppContext.getLocationState().getLastLocation().getLatitude(); 
		        double observerY = AppContext.getLocationState().getLastLocation().getLongitude(); 
		        
		        // time of day
		        double GMST = (M + w + Math.PI) / (15D / 57.2957795f);

		        // Hours: universal time, plus longitude / 15, minus RA converted to hours.
		        double LST = GMST + h + observerY / 15D - 57.2957795f * RA / 15D;
		        // Hour angle converted from hours back to radians.
		        double HA = LST * 15D / 57.2957795f;
		        
		        x = (float) (Math.cos(HA) * Math.cos(decl));
		        y = (float) (Math.sin(HA) * Math.cos(decl));
		        double z = (float) Math.sin(decl);

		        // observer latitude in radians
		        double latRad = observerX / 57.2957795f;

		        // Rotate the x axis along to get horizontal coordinates from equatorial
		        double xhor = x * Math.sin(latRad) - z * Math.cos(latRad);
		        double yhor = y;
		        double zhor = x * Math.cos(latRad) + z * Math.sin(latRad);

		        // Adding pi puts azimuth in 0..2pi. Elevation from asin lies in -pi/2..pi/2.
		        azimuth = (float) (Math.atan2(yhor, xhor) + Math.PI);
		        elevation = (float) Math.asin(zhor);
		        
		        // get the actual sun vector
		        sunX = (float) (Math.cos(HA - observerY / 57.2957795f) * Math.cos(decl));
		        sunY = (float) (Math.sin(HA - observerY / 57.2957795f) * Math.cos(decl));
		        sunZ = (float) Math.sin(decl);
			}
		} catch (Exception e) {
			Logger.error("SunPosition", "computeSunPosition(), e:" + e.toString());
		}
	}

}
