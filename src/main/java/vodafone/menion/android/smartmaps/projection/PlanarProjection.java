package vodafone.menion.android.smartmaps.projection;

import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

/**
 * A map whose plane coordinates already are longitude and latitude: both directions copy the
 * point unchanged.
 */
public class PlanarProjection extends MapProjection {

	@Override
	public void transform(PointDouble projected, PointDouble lonLat) {
		lonLat.setLocation(projected.x, projected.y);
	}

	@Override
	public PointDouble project(PointDouble lonLat) {
		return new PointDouble(lonLat.x, lonLat.y);
	}
}
