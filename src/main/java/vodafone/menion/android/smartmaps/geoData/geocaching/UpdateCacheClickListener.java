/*
 * Overwrites the shared MainSmartMaps.gcDataImporter with a new GeocachingService, passing 8 and
 * the code of the cache currently held by GeocachingScreen.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.view.View;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.dialogs.GeocachingService;

class UpdateCacheClickListener implements View.OnClickListener {
	UpdateCacheClickListener(GeocachingScreen screen) {
		this.screen = screen;
	}

	final GeocachingScreen screen;

	@Override
	public void onClick(View v) {
		MainSmartMaps.gcDataImporter = new GeocachingService(8,
				GeocachingScreen.cache.geocache.getCode());
	}
}
