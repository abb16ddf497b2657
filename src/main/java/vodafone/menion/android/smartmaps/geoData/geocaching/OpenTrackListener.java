/*
 * Handles a click on an entry in the current geocache's trackable list, where the clicked index
 * selects the trackable from GeocachingScreen.cache. If the trackable's source is a details page
 * on the geocaching website and its goal text is filled, the trackable is shown directly. If the
 * goal is empty, a GeocachingService built with 2 and that address is stored in
 * MainSmartMaps.gcDataImporter. Any other source gets an error toast.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.dialogs.GeocachingService;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class OpenTrackListener implements DialogInterface.OnClickListener {
	final GeocachingScreen parent;

	OpenTrackListener(GeocachingScreen screen) {
		parent = screen;
	}

	public void onClick(DialogInterface dialog, int which) {
		Trackable trackable = (Trackable) GeocachingScreen.cache.geocache.getTrackables().get(which);
		if (trackable.srcDetails.startsWith("http://www.geocaching.com/track/details.aspx?")) {
			if (trackable.goal.length() > 0) {
				GeocachingService.showItemScreen2(trackable);
			} else {
				MainSmartMaps.gcDataImporter = new GeocachingService(2, trackable.srcDetails);
			}
		} else {
			NotificationHelper.showToastShort(ResourceStrings.getStringOrDefault(R.string.wrong_item_x, trackable.name));
		}
	}
}
