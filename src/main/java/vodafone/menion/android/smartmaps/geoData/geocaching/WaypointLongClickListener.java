/*
 * Handles a click on a waypoint list entry by opening a dialog with the options "show on map" and
 * "delete", which WaypointOptionListener carries out, plus a cancel button; a waypoint with no
 * position gets a toast instead. The entries given to the constructor supply the title and icon,
 * while the waypoint itself is taken from GeocachingScreen.cache at the same position. Both lists
 * must therefore have the same order and size.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class WaypointLongClickListener implements DialogInterface.OnClickListener {
	final GeocachingScreen parent;

	/**
	 * Display entries, indexed in step with the cache's waypoint list.
	 */
	private final ArrayList waypoints;

	WaypointLongClickListener(GeocachingScreen screen, ArrayList wps) {
		parent = screen;
		waypoints = wps;
	}

	public void onClick(DialogInterface dialog, int position) {
		try {
			final IconedListItem iconedListItem = (IconedListItem) waypoints.get(position);
			final Waypoint waypoint = (Waypoint) GeocachingScreen.cache.geocache.getWaypoints().get(position);
			String cacheName = iconedListItem.getTitle();

			// WaypointOptionListener relies on this order: 0 is show on map, 1 is delete.
			String[] items = { ResourceStrings.getString2(R.string.show_on_map), ResourceStrings.getString2(R.string.delete) };
			// A zero latitude or longitude means no position, the same test that
			// AddAllWaypointsListener uses.
			if (waypoint.latitude != 0 && waypoint.longitude != 0) {
				new AlertDialog.Builder(parent).setPositiveButton(ResourceStrings.getString2(R.string.cancel), new CancelWaypointDialogListener(WaypointLongClickListener.this))
						.setIcon(new BitmapDrawable(iconedListItem.getIconBitmap())).setTitle(cacheName).setItems(items, new WaypointOptionListener(WaypointLongClickListener.this, waypoint, position))
						.show();
			} else {
				NotificationHelper.showToastShort(ResourceStrings.getStringOrDefault(R.string.wrong_waypoint_x, waypoint.name));
			}
		} catch (Exception e) {
			// Any exception, such as a position beyond either list, is logged and the click is
			// ignored.
			Logger.error(GeocachingScreen.tag, "onItemLongClick()", e);
		}
	}
}
