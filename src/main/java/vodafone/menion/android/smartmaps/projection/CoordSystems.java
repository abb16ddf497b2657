package vodafone.menion.android.smartmaps.projection;

/**
 * Geodetic systems the projections work in: the ellipsoid, the scale factor on the central
 * meridian, the default false easting and the shift of the datum's centre towards WGS-84 in
 * metres. DEFAULT is S-42, the system of the offline map files and of the route points.
 */
public enum CoordSystems {

	// Krassowsky 1940 ellipsoid, Pulkovo 1942 datum (shift for the Czech and Slovak region)
	DEFAULT(6378245.0, 1 / 298.3, 1.0, 3500000.0, 26, -121, -78),
	S42(6378245.0, 1 / 298.3, 1.0, 3500000.0, 26, -121, -78),
	UTM(6378137.0, 1 / 298.257223563, 0.9996, 500000.0, 0, 0, 0);

	public final double semiMajorAxis;
	public final double flattening;
	public final double scaleFactor;
	public final double falseEasting;
	public final double shiftX;
	public final double shiftY;
	public final double shiftZ;

	CoordSystems(double a, double f, double k0, double falseEasting,
			double dx, double dy, double dz) {
		this.semiMajorAxis = a;
		this.flattening = f;
		this.scaleFactor = k0;
		this.falseEasting = falseEasting;
		this.shiftX = dx;
		this.shiftY = dy;
		this.shiftZ = dz;
	}
}
