/*
 * When a dialog button is clicked, adds every waypoint of the geocache shown in GeocachingScreen
 * to the map's stored overlay. It then centers the map on the average position of the waypoints
 * that were actually stored, and reports how many there were in a short toast. It reads the shared
 * static GeocachingScreen.cache, so that cache must be loaded when the click arrives.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.DialogInterface;
import android.location.Location;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class AddAllWaypointsListener implements DialogInterface.OnClickListener {
	final GeocachingScreen parent;

	AddAllWaypointsListener(GeocachingScreen screen) {
		parent = screen;
	}

	public void onClick(DialogInterface dialog, int which) {
		ArrayList waypoints = GeocachingScreen.cache.geocache.getWaypoints();
		double sumLatitude = 0;
		double sumLongitude = 0;
		int count = 0;
		for (int i = 0; i < waypoints.size(); i++) {
			vodafone.menion.android.smartmaps.geoData.Waypoint overlay = GeocachingUtils.createWaypointOverlay((Waypoint) waypoints.get(i), ImageUtils.waypointIcon);
			// A waypoint with a zero latitude or longitude is treated as having no position and
			// adds nothing to the sums or the count.
			if (((Waypoint) waypoints.get(i)).latitude != 0 && ((Waypoint) waypoints.get(i)).longitude != 0) {
				// Only a true result counts toward the average; on false, which
				// WaypointOptionListener reports as "already exists", the sums stay unchanged.
				if (PouFileWriter.addWaypointToStickDb2(overlay, 2)) {
					sumLatitude += overlay.getLocation().getLatitude();
					sumLongitude += overlay.getLocation().getLongitude();
					count++;
				}
			}
		}

		// center the map on the average position of the added waypoints
		if (count > 0) {
			Location focusWaypoint = new Location(GeocachingScreen.tag);
			// For example, two added waypoints at latitudes 50.0 and 50.2 give 50.1; the count > 0
			// guard keeps this from dividing by zero.
			focusWaypoint.setLatitude(sumLatitude / count);
			focusWaypoint.setLongitude(sumLongitude / count);

			AppContext.getMapView().centerOn(focusWaypoint);
		}
		
		// The toast is shown even when count is 0.
		NotificationHelper.showToastShort(ResourceStrings.getStringOrDefault(R.string.x_waypoints_added, String.valueOf(count)));
	}
}
