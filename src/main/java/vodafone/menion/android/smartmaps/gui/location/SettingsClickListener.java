/*
 * Closes the sliding drawer, then opens the settings activity. It passes the extra "type" with the
 * value 9, which the settings screen reads to decide which settings to show.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.content.Intent;
import android.view.View;
import android.widget.SlidingDrawer;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.SettingsView;

class SettingsClickListener implements View.OnClickListener {

	final SatelliteScreen screen;

	SettingsClickListener(SatelliteScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		((SlidingDrawer) screen.findViewById(R.id.slider_drawer)).close();

		Intent intent = new Intent(screen, SettingsView.class);
		intent.putExtra("type", 9);
		screen.startActivity(intent);
	}

}
