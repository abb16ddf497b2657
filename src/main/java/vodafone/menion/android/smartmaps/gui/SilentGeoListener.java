/*
 * A GeoDataHandler whose start, point, track and end callbacks all have empty bodies, so handing
 * it to any caller produces no effect from these events; the import screen reference is stored but
 * not read.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.geoData.GeoDataHandler;
import vodafone.menion.android.smartmaps.geoData.Route;
import vodafone.menion.android.smartmaps.geoData.Waypoint;

class SilentGeoListener extends GeoDataHandler {
	final ImportDataScreen screen;

	@Override
	public void onEnd() {
	}

	@Override
	public void onPoint(Waypoint waypoint) {
	}

	@Override
	public void onStart(String s) {
	}

	@Override
	public void onTrack(Route route) {
	}

	SilentGeoListener(ImportDataScreen importdatascreen) {
		screen = importdatascreen;
	}
}
