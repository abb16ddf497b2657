/*
 * Visitor callback that subclasses implement to handle each GpsTrack they visit.
 */
package vodafone.menion.android.smartmaps.geoData;

public abstract class GeoVisitor {
	public abstract void visit(GpsTrack gpsTrack);
}
