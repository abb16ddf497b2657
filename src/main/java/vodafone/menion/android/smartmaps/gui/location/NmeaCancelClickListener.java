/*
 * Handles the "no" answer to the question of using a found NMEA file by starting normal GPS
 * instead of a simulation.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.utils.AppContext;

class NmeaCancelClickListener implements DialogInterface.OnClickListener {

	final NmeaToggleListener toggle;

	NmeaCancelClickListener(final NmeaToggleListener toggle) {
		this.toggle = toggle;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppContext.getLocationState().startGps();
	}

}
