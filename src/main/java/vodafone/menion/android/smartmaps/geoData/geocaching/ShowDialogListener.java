/*
 * Shows the parent screen's managed dialog 0 when a view is clicked; GeocachingScreen decides what
 * that dialog is.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.view.View;

class ShowDialogListener implements View.OnClickListener {
	final GeocachingScreen parent;
	
	ShowDialogListener(GeocachingScreen screen) {
		parent = screen;
	}
	
	public void onClick(View v) {
		parent.showDialog(0);
	}
}
