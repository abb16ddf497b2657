/*
 * Switches the scale display on or off immediately from the new value, read as boolean text.
 * Returning true lets the preference be stored.
 */
package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

class MapScaleListener implements Preference.OnPreferenceChangeListener {

	final SettingsView settingsView;

	MapScaleListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		MapDisplaySettings.showScale = Boolean.valueOf(String.valueOf(newValue)).booleanValue();
		return true;
	}
}
