/*
 * On a click, opens the current geocache's logs page after an internet-usage prompt tied to the
 * key "KEY_B_SHOW_NET_WARNING_GEOCACHING_LOGS". When the cache has an empty code, it shows the
 * screen's dialog 1 instead.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class ShowLogsListener implements View.OnClickListener {
	final GeocachingScreen parent;
	
	ShowLogsListener(GeocachingScreen screen) {
		parent = screen;
	}
	
	public void onClick(View v) {
		if (GeocachingScreen.cache.geocache.getCode().length() > 0) {
			// warn about internet usage before opening the logs page
			NotificationHelper.showInternetDialog(parent, "KEY_B_SHOW_NET_WARNING_GEOCACHING_LOGS", new OpenSeekPageAction(this));
		} else {
			parent.showDialog(1);
		}
	}
}
