/*
 * Receives parser output: onStart with the input, then points and tracks, then onEnd.
 */
package vodafone.menion.android.smartmaps.geoData;

public abstract class GeoDataHandler {

	public abstract void onStart(String in);

	public abstract void onEnd();

	public abstract void onPoint(Waypoint waypoint);

	public abstract void onTrack(Route route);
	
}
