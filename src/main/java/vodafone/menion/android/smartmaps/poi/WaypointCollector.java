/*
 * Parse handler for the optional geocache waypoint file. Each point is copied into a geocaching
 * Waypoint with its name, two description parameters, coordinates and styleUrl as the type, then
 * appended to PouImporter.importedWaypoints. Tracks and the start and end events are ignored.
 */
package vodafone.menion.android.smartmaps.poi;

import vodafone.menion.android.smartmaps.geoData.GeoDataHandler;
import vodafone.menion.android.smartmaps.geoData.Route;
import vodafone.menion.android.smartmaps.geoData.Waypoint;

class WaypointCollector extends GeoDataHandler {

	@Override
	public void onStart(String fileExtension) {
	}

	@Override
	public void onPoint(Waypoint point) {
		vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint wpt = new vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint();
        wpt.name = point.getName();
        wpt.appendDescription(point.getParameter(11));
        wpt.appendDescription(point.getParameter(10));
        wpt.latitude = point.getLocation().getLatitude();
        wpt.longitude = point.getLocation().getLongitude();
        wpt.type = point.styleUrl;
        
        // importMultiDataFile2 creates this list just before it parses with this handler.
        PouImporter.importedWaypoints.add(wpt);
	}

	@Override
	public void onTrack(Route route) {
	}

	@Override
	public void onEnd() {
	}

}
