/*
 * Closes the waypoint options dialog built by WaypointLongClickListener when its cancel button is
 * clicked.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.DialogInterface;

class CancelWaypointDialogListener implements DialogInterface.OnClickListener {
	final WaypointLongClickListener parent;

	CancelWaypointDialogListener(WaypointLongClickListener p) {
		parent = p;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
