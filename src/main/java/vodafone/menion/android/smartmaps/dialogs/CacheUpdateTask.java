package vodafone.menion.android.smartmaps.dialogs;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingScreen;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class CacheUpdateTask implements Runnable {

	final GeocachingService owner;

	CacheUpdateTask(final GeocachingService owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Only exactly one downloaded cache counts as an update; zero or several show the
		// connection error instead.
		if (owner.downloadedCount == 1) {
			((Waypoint) owner.importBatch.get(0)).timestamp = GeocachingScreen.cache.timestamp;
			((Waypoint) owner.importBatch.get(0)).geocache.setId(GeocachingScreen.cache.geocache.getId());
			// The downloaded waypoint first takes the stored cache's record id and geocache id, then is written
			// to its category file; the screen reloads only after that write, and
			// Settings.getActivity() must be a GeocachingScreen.
			PouFileWriter.editWaypoint2(((PoiCategory) GeocachingScreen.cache.userData).styleName,
					(Waypoint) owner.importBatch.get(0));
			((GeocachingScreen) Settings.getCurrentActivity()).reloadWaypoint2();
			NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.geocache_updated));
		} else {
			NotificationHelper.showInternetConnectionProblem();
		}
	}
}
