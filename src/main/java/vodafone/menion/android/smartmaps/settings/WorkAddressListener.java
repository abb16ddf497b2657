/*
 * Opens the GetLocation screen when the work address preference is clicked; because SettingsView
 * starts it for a result, SettingsView's onActivityResult receives that result with request code
 * 10121.
 */
package vodafone.menion.android.smartmaps.settings;

import android.content.Intent;
import android.preference.Preference;

import vodafone.menion.android.smartmaps.gui.GetLocation;

class WorkAddressListener implements Preference.OnPreferenceClickListener {

	final SettingsView settingsView;

	WorkAddressListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		settingsView.startActivityForResult(new Intent(settingsView, GetLocation.class), 10121);
		return true;
	}
}
