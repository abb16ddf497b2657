/*
 * Launches SatelliteScreen, using Settings' current activity both to build the intent and to start
 * it.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.location.SatelliteScreen;
import vodafone.menion.android.smartmaps.settings.Settings;

class OpenSatelliteScreenListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Settings.getCurrentActivity() must return an activity when the click happens.
		Intent intent = new Intent(Settings.getCurrentActivity(), SatelliteScreen.class);
		Settings.getCurrentActivity().startActivity(intent);
	}
}
