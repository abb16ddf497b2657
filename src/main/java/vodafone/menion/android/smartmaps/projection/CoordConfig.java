package vodafone.menion.android.smartmaps.projection;

import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

/**
 * Transverse Mercator (Gauss-Krueger) in the system's datum: S-42 (the offline maps and the
 * route points, zone code 33 and false easting 3 500 000 unless set otherwise) or UTM. Zones are
 * numbered as in UTM, so the central meridian is zone * 6 - 183 degrees. Input and output
 * longitude/latitude are WGS-84.
 */
public class CoordConfig extends MapProjection {

	private int zone = 33;
	private boolean coded = true;
	private double falseEasting = CoordSystems.DEFAULT.falseEasting;

	// constants of the Krueger series, set by init()
	private double radius;
	private double eccentricity;
	private double[] alpha = new double[3];
	private double[] beta = new double[3];
	private double[] delta = new double[3];

	public CoordConfig() {
		init();
	}

	@Override
	public void init() {
		double f = system.flattening;
		double n = f / (2 - f);
		double n2 = n * n, n3 = n2 * n;
		radius = system.semiMajorAxis / (1 + n) * (1 + n2 / 4 + n2 * n2 / 64);
		eccentricity = 2 * Math.sqrt(n) / (1 + n);
		alpha[0] = n / 2 - 2 * n2 / 3 + 5 * n3 / 16;
		alpha[1] = 13 * n2 / 48 - 3 * n3 / 5;
		alpha[2] = 61 * n3 / 240;
		beta[0] = n / 2 - 2 * n2 / 3 + 37 * n3 / 96;
		beta[1] = n2 / 48 + n3 / 15;
		beta[2] = 17 * n3 / 480;
		delta[0] = 2 * n - 2 * n2 / 3 - 2 * n3;
		delta[1] = 7 * n2 / 3 - 8 * n3 / 5;
		delta[2] = 56 * n3 / 15;
	}

	/** Selects the system with its own false easting; S-42 also goes back to zone code 33. */
	public void setSystem(CoordSystems system) {
		falseEasting = system.falseEasting;
		coded = system != CoordSystems.UTM;
		if (coded) {
			zone = 33;
		}
		setCoordSystem(system);
	}

	/** A zone numbered as in UTM, with UTM's false easting of 500 000 (the online maps). */
	public void setZone(int zone) {
		this.zone = zone;
		this.coded = false;
		this.falseEasting = 500000.0;
	}

	/**
	 * A Gauss-Krueger zone given by its UTM-numbered code; the false easting carries the
	 * Gauss-Krueger zone number in its millions (code 33: zone 3, 3 500 000).
	 */
	public void setCode(int code) {
		this.zone = code;
		this.coded = true;
		this.falseEasting = (code - 30) * 1000000.0 + 500000.0;
	}

	public void setFalseEasting(double falseEasting) {
		this.falseEasting = falseEasting;
	}

	/**
	 * The map readers' false easting of a coded Gauss-Krueger zone; a zone set by setZone keeps
	 * its false easting of 500 000.
	 */
	public void setScale(double falseEasting) {
		if (coded) {
			setFalseEasting(falseEasting);
		}
	}

	private double centralMeridian() {
		return Math.toRadians(zone * 6 - 183);
	}

	@Override
	public PointDouble project(PointDouble lonLat) {
		PointDouble p = new PointDouble(lonLat.x, lonLat.y);
		shiftDatum(p, false);
		double lat = Math.toRadians(p.y);
		double dLon = Math.toRadians(p.x) - centralMeridian();
		double t = Math.sinh(atanh(Math.sin(lat))
				- eccentricity * atanh(eccentricity * Math.sin(lat)));
		double xi = Math.atan2(t, Math.cos(dLon));
		double eta = atanh(Math.sin(dLon) / Math.sqrt(1 + t * t));
		double x = eta, y = xi;
		for (int j = 1; j <= 3; j++) {
			x += alpha[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
			y += alpha[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
		}
		double k = system.scaleFactor * radius;
		return new PointDouble(falseEasting + k * x, k * y);
	}

	@Override
	public void transform(PointDouble projected, PointDouble lonLat) {
		double k = system.scaleFactor * radius;
		double xi = projected.y / k;
		double eta = (projected.x - falseEasting) / k;
		double xi1 = xi, eta1 = eta;
		for (int j = 1; j <= 3; j++) {
			xi1 -= beta[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
			eta1 -= beta[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
		}
		double chi = Math.asin(Math.sin(xi1) / Math.cosh(eta1));
		double lat = chi;
		for (int j = 1; j <= 3; j++) {
			lat += delta[j - 1] * Math.sin(2 * j * chi);
		}
		double lon = centralMeridian() + Math.atan2(Math.sinh(eta1), Math.cos(xi1));
		lonLat.setLocation(Math.toDegrees(lon), Math.toDegrees(lat));
		shiftDatum(lonLat, true);
	}

	private static double atanh(double x) {
		return 0.5 * Math.log((1 + x) / (1 - x));
	}
}
