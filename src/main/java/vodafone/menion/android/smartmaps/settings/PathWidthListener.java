/*
 * Copies a new path width from the settings screen into MapDisplaySettings.planWidth; returning
 * false leaves the stored preference unchanged.
 */
package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class PathWidthListener implements Preference.OnPreferenceChangeListener {

	final SettingsView settingsView;

	PathWidthListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only a positive width is taken.
		float value = StreamUtils.parseFloat(String.valueOf(newValue));
		// Non-numeric text parses to 0 and fails this test; "3.5px" gives 3.5.
		if (value > 0) {
			MapDisplaySettings.planWidth = value;
			return true;
		}
		return false;
	}
}
