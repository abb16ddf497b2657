/*
 * Forwards a click on the SMS deactivation preference to SettingsView.launchSmsDeactivate;
 * returning true marks the click as handled.
 */
package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

class SmsDeactivateListener implements Preference.OnPreferenceClickListener {

	final SettingsView settingsView;

	SmsDeactivateListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		settingsView.launchSmsDeactivate();
		return true;
	}
}
