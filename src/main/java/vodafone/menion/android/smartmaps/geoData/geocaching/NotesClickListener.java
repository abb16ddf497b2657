/*
 * Opens managed dialog 4 of GeocachingScreen, the notes input whose text onPrepareDialog fills on
 * each show.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.view.View;

class NotesClickListener implements View.OnClickListener {
	NotesClickListener(GeocachingScreen screen) {
		this.screen = screen;
	}

	final GeocachingScreen screen;

	@Override
	public void onClick(View v) {
		screen.showDialog(4);
	}
}
