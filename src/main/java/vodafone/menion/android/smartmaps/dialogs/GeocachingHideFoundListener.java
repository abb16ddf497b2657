/*
 * Checkbox handler that stores each new checked state under the boolean setting
 * KEY_B_SERVICE_GEOCACHING_HIDE_FOUNDED, so the setting follows the box without a separate save
 * step.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.widget.CompoundButton;

import vodafone.menion.android.smartmaps.settings.Settings;

class GeocachingHideFoundListener implements CompoundButton.OnCheckedChangeListener {
	final GeocachingService owner;

	GeocachingHideFoundListener(GeocachingService service) {
		owner = service;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		Settings.setBoolean("KEY_B_SERVICE_GEOCACHING_HIDE_FOUNDED", isChecked);
	}
}
