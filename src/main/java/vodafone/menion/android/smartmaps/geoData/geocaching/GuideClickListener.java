/*
 * Starts guidance to the shown cache unless it is already the target, in which case it only
 * refreshes the main map. Either way, the screen closes with RESULT_OK.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.app.Activity;
import android.view.View;

import vodafone.menion.android.smartmaps.geoData.WaypointUtils;

class GuideClickListener implements android.view.View.OnClickListener {
	GuideClickListener(GeocachingScreen activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.hasChanged())
			WaypointUtils.startGuiding(GeocachingScreen.cache, activity);
		else
			WaypointUtils.refreshMainMap(activity);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	final GeocachingScreen activity;
}
