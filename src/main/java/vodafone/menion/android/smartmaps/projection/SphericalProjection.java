package vodafone.menion.android.smartmaps.projection;

import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

/**
 * Mercator on a sphere with the system's semi-major axis as radius, in metres from the equator
 * and the Greenwich meridian.
 */
public class SphericalProjection extends MapProjection {

	@Override
	public void transform(PointDouble projected, PointDouble lonLat) {
		double r = system.semiMajorAxis;
		lonLat.setLocation(Math.toDegrees(projected.x / r),
				Math.toDegrees(2 * Math.atan(Math.exp(projected.y / r)) - Math.PI / 2));
	}

	@Override
	public PointDouble project(PointDouble lonLat) {
		double r = system.semiMajorAxis;
		double lat = Math.toRadians(lonLat.y);
		return new PointDouble(r * Math.toRadians(lonLat.x),
				r * Math.log(Math.tan(Math.PI / 4 + lat / 2)));
	}
}
