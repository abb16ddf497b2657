/*
 * Saves the compass switch state as the hardware compass sensor setting, then asks the compass
 * rotator to refresh its sensors so the change takes effect without a restart.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.widget.CompoundButton;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class CompassToggleListener implements CompoundButton.OnCheckedChangeListener {

	final SatelliteScreen screen;

	CompassToggleListener(SatelliteScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Settings.setBoolean("KEY_B_HARDWARE_COMPASS_SENSOR", isChecked);
		AppContext.getCompassRotator().updateSensors();
	}

}
