package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

class LanguageListener implements Preference.OnPreferenceChangeListener {

	final SettingsView settingsView;

	LanguageListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the four offered languages are taken; the screens are rebuilt on leaving (onSettingChanged).
		String value = String.valueOf(newValue);
		return value.equals("cs") || value.equals("sk") || value.equals("en") || value.equals("pl");
	}
}
