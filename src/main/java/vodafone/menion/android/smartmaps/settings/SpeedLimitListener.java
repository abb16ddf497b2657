/*
 * Validates a new compass speed limit from the settings screen and copies it into
 * MapDisplaySettings.compassSpeedLimit.
 */
package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class SpeedLimitListener implements Preference.OnPreferenceChangeListener {

	final SettingsView settingsView;

	SpeedLimitListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// A negative speed is refused and the limit keeps its old value.
		float value = StreamUtils.parseFloat(String.valueOf(newValue));
		// Zero passes, so non-numeric text, which parses to 0, sets the limit to 0.
		if (value >= 0) {
			MapDisplaySettings.compassSpeedLimit = value;
			return true;
		}
		return false;
	}
}
