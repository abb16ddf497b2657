/*
 * Opens the GetLocation screen so the user can choose the home address. Request code 10120
 * identifies that reply among the results the settings screen receives.
 */
package vodafone.menion.android.smartmaps.settings;

import android.content.Intent;
import android.preference.Preference;

import vodafone.menion.android.smartmaps.gui.GetLocation;

class HomeAddressListener implements Preference.OnPreferenceClickListener {

	final SettingsView settingsView;

	HomeAddressListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The picked address comes back in SettingsView.onActivityResult.
		settingsView.startActivityForResult(new Intent(settingsView, GetLocation.class), 10120);
		return true;
	}
}
