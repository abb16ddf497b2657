package vodafone.menion.android.smartmaps.projection;

import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

/**
 * Converts between WGS-84 longitude/latitude in degrees (x = longitude, y = latitude) and the
 * plane coordinates of a map (x = easting, y = northing).
 */
public abstract class MapProjection {

	protected CoordSystems system = CoordSystems.DEFAULT;

	/** Recomputes the constants that depend on the settings; call after changing them. */
	public void init() {
	}

	public void setCoordSystem(CoordSystems system) {
		this.system = system;
		init();
	}

	/** Plane coordinates to longitude/latitude, written into lonLat. */
	public abstract void transform(PointDouble projected, PointDouble lonLat);

	/** Longitude/latitude to plane coordinates, as a new point. */
	public abstract PointDouble project(PointDouble lonLat);

	// ---- datum shift between WGS-84 and the system's own datum (geocentric translation) ----

	protected static final double WGS84_A = 6378137.0;
	protected static final double WGS84_F = 1 / 298.257223563;

	/** Converts lonLat (degrees) in place between WGS-84 and the system's datum. */
	protected void shiftDatum(PointDouble lonLat, boolean toWgs84) {
		CoordSystems s = system;
		if (s.shiftX == 0 && s.shiftY == 0 && s.shiftZ == 0) {
			return;
		}
		double sign = toWgs84 ? 1 : -1;
		double[] xyz = toGeocentric(lonLat, toWgs84 ? s.semiMajorAxis : WGS84_A,
				toWgs84 ? s.flattening : WGS84_F);
		xyz[0] += sign * s.shiftX;
		xyz[1] += sign * s.shiftY;
		xyz[2] += sign * s.shiftZ;
		fromGeocentric(xyz, toWgs84 ? WGS84_A : s.semiMajorAxis,
				toWgs84 ? WGS84_F : s.flattening, lonLat);
	}

	private static double[] toGeocentric(PointDouble lonLat, double a, double f) {
		double e2 = f * (2 - f);
		double lat = Math.toRadians(lonLat.y);
		double lon = Math.toRadians(lonLat.x);
		double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
		return new double[] { n * Math.cos(lat) * Math.cos(lon),
				n * Math.cos(lat) * Math.sin(lon),
				n * (1 - e2) * Math.sin(lat) };
	}

	private static void fromGeocentric(double[] xyz, double a, double f, PointDouble lonLat) {
		double e2 = f * (2 - f);
		double p = Math.sqrt(xyz[0] * xyz[0] + xyz[1] * xyz[1]);
		double lat = Math.atan2(xyz[2], p * (1 - e2));
		for (int i = 0; i < 5; i++) {
			double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
			lat = Math.atan2(xyz[2] + e2 * n * Math.sin(lat), p);
		}
		lonLat.setLocation(Math.toDegrees(Math.atan2(xyz[1], xyz[0])), Math.toDegrees(lat));
	}
}
