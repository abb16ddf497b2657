/*
 * Copies a new track width from the settings screen into MapDisplaySettings.trackWidth; returning
 * false leaves the stored preference unchanged.
 */
package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class TrackWidthListener implements Preference.OnPreferenceChangeListener {

	final SettingsView settingsView;

	TrackWidthListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only a positive width is taken.
		float value = StreamUtils.parseFloat(String.valueOf(newValue));
		// Non-numeric text parses to 0 and fails this test; "5 dp" gives 5.
		if (value > 0) {
			MapDisplaySettings.trackWidth = value;
			return true;
		}
		return false;
	}
}
