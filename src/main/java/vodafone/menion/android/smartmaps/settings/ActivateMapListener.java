package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

class ActivateMapListener implements Preference.OnPreferenceClickListener {

	final SettingsView settingsView;

	ActivateMapListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Not handled here: the entry's own intent opens the activation screen.
		return false;
	}
}
