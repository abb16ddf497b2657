/*
 * Opens the GetCoordinates activity from the geocache screen so a new waypoint can be entered, and
 * asks for its result under request code 3.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.DialogInterface;
import android.content.Intent;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.GetCoordinates;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class AddWaypointListener implements DialogInterface.OnClickListener {
	final GeocachingScreen parent;

	AddWaypointListener(GeocachingScreen screen) {
		parent = screen;
	}

	// implements OnClickListener
	public void onClick(DialogInterface dialog, int which) {
		// show a "GetCoordinates" dialog to add a new waypoint
		Intent intent = new Intent(parent, GetCoordinates.class);
		// The parent's result handling has to check for the same request code 3 to recognize what
		// comes back.
		intent.putExtra("addName", true);
		intent.putExtra("okLabel", ResourceStrings.getString2(R.string.add));
		parent.startActivityForResult(intent, 3);
	}
}
