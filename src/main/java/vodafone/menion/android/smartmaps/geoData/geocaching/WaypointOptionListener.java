/*
 * Carries out the option chosen in WaypointLongClickListener's dialog for one waypoint. Option 0
 * adds it to the stored map overlay and centers the map on it. Option 1 deletes it from the
 * current geocache, saves the cache and reloads the screen. Any other index does nothing.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class WaypointOptionListener implements DialogInterface.OnClickListener {
	final WaypointLongClickListener parent;

	private final Waypoint waypoint;

	/**
	 * Index of the waypoint in the cache's list, captured when the dialog was opened.
	 */
	private final int position;

	WaypointOptionListener(WaypointLongClickListener p, Waypoint wp, int number) {
		parent = p;
		waypoint = wp;
		position = number;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			vodafone.menion.android.smartmaps.geoData.Waypoint overlay = GeocachingUtils.createWaypointOverlay(waypoint, ImageUtils.waypointIcon);
			// False is reported to the user as "already exists", and the map stays where it is.
			boolean success = PouFileWriter.addWaypointToStickDb2(overlay, 2);
			if (success) {
				AppContext.getMapView().centerOn(overlay.getLocation());
				NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.waypoint_added));
			} else {
				NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.waypoint_already_exist));
			}
		} else if (which == 1) {
			// Removes by the captured position, so that position must still point at this waypoint
			// in the cache's list.
			GeocachingScreen.cache.geocache.getWaypoints().remove(position);
			// The edited cache is written back before the parent screen reloads its waypoint view.
			PouFileWriter.editWaypoint2(((PoiCategory) GeocachingScreen.cache.userData).styleName, GeocachingScreen.cache);
			parent.parent.reloadWaypoint2();
		}
	}
}
