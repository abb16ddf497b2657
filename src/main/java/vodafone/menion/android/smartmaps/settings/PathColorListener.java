/*
 * Applies a newly chosen path color to MapDisplaySettings.planColor immediately, converting it
 * with StreamUtils.toInt, and returns true so the preference keeps the value.
 */
package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class PathColorListener implements Preference.OnPreferenceChangeListener {

	final SettingsView settingsView;

	PathColorListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		MapDisplaySettings.planColor = StreamUtils.toInt(newValue);
		return true;
	}
}
