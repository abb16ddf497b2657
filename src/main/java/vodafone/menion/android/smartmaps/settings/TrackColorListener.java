/*
 * Copies a changed track colour into MapDisplaySettings.trackColor and always accepts it.
 */
package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class TrackColorListener implements Preference.OnPreferenceChangeListener {

	final SettingsView settingsView;

	TrackColorListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// A Number is used as it is; null or unreadable text gives 0.
		MapDisplaySettings.trackColor = StreamUtils.toInt(newValue);
		return true;
	}
}
