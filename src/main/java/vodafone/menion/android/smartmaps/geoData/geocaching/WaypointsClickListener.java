/*
 * Opens managed dialog 3 of GeocachingScreen, the waypoint list with its add and show-all buttons.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.view.View;

class WaypointsClickListener implements View.OnClickListener {
	WaypointsClickListener(GeocachingScreen screen) {
		this.screen = screen;
	}

	final GeocachingScreen screen;

	@Override
	public void onClick(View v) {
		screen.showDialog(3);
	}
}
