/*
 * Parsing callback for TrackImportRunnable. Each parsed waypoint is written at once through
 * PouFileWriter.addWaypointToStickDb2 with 2, while each track is wrapped in a GpsTrack and
 * appended to the activity's importedItems, which the runnable walks after parsing.
 */
package vodafone.menion.android.smartmaps;

import vodafone.menion.android.smartmaps.geoData.GeoDataHandler;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Route;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;

class TrackImportListener extends GeoDataHandler {

	final TrackImportRunnable tb;

	TrackImportListener(TrackImportRunnable tb) {
		this.tb = tb;
	}

	@Override
	public void onPoint(Waypoint point) {
		PouFileWriter.addWaypointToStickDb2(point, 2);
	}

	@Override
	public void onTrack(Route track) {
		tb.activity.importedItems.add(new GpsTrack(track, false));
	}

	@Override
	public void onEnd() {
	}

	@Override
	public void onStart(String string) {
	}

}
