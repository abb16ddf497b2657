/*
 * Uses the same check as the distance listener, but an accepted value goes to the track time
 * limit.
 */
package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class SecondaryIntListener implements Preference.OnPreferenceChangeListener {

	final SettingsView settingsView;

	SecondaryIntListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int value = StreamUtils.toInt(newValue);
		// Returning false for a negative value leaves both the stored preference and
		// trackTimeLimit unchanged.
		if (value >= 0) {
			MapDisplaySettings.trackTimeLimit = value;
			return true;
		} else {
			return false;
		}
	}

}
