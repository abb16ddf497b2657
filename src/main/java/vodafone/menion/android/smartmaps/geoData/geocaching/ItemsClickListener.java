/*
 * Opens managed dialog 2 of GeocachingScreen, the trackable list that its onCreateDialog builds.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.view.View;

class ItemsClickListener implements View.OnClickListener {
	ItemsClickListener(GeocachingScreen screen) {
		this.screen = screen;
	}

	final GeocachingScreen screen;

	@Override
	public void onClick(View v) {
		screen.showDialog(2);
	}

}
