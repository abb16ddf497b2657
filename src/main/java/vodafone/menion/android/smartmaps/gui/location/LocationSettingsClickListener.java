/*
 * Closes the sliding drawer and opens the system's location source settings screen. The drawer is
 * closed before the activity starts, so it is already shut when the user comes back.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.SlidingDrawer;

import vodafone.menion.android.smartmaps.R;

class LocationSettingsClickListener implements View.OnClickListener {

	final SatelliteScreen screen;

	LocationSettingsClickListener(SatelliteScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		((SlidingDrawer) screen.findViewById(R.id.slider_drawer)).close();

		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		screen.startActivity(intent);
	}

}
