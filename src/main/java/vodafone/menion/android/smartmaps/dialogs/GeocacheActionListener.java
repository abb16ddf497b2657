/*
 * Handler for a list of options shown for one waypoint: the clicked entry's title is compared with
 * the localized edit and delete strings. Either match first calls GeocachingService.runAction with
 * action 0, then opens the cache notes dialog or deletes the waypoint on the current activity.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.WaypointUtils;
import vodafone.menion.android.smartmaps.geoData.geocaching.CacheNotesDialog;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

class GeocacheActionListener implements DialogInterface.OnClickListener {
	final GeocachingService owner;
	private final ArrayList options;
	private final Waypoint item;

	GeocacheActionListener(GeocachingService service, ArrayList optionList, Waypoint waypoint) {
		owner = service;
		options = optionList;
		item = waypoint;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The raw list is cast per element, so the element at the clicked index must be an
		// IconedListItem or a ClassCastException is thrown.
		IconedListItem selectedItem = (IconedListItem) options.get(which);
		// The choice is matched by displayed title, so the list titles must stay equal to these
		// resource strings; a title matching neither does nothing.
		if (selectedItem.getTitle().equals(ResourceStrings.getString2(R.string.edit))) {
			GeocachingService.runAction(owner, 0);
			CacheNotesDialog.show(Settings.getCurrentActivity(), item);
		} else if (selectedItem.getTitle().equals(ResourceStrings.getString2(R.string.delete))) {
			GeocachingService.runAction(owner, 0);
			WaypointUtils.deleteWaypoint(item, Settings.getCurrentActivity());
		}
	}
}
