/*
 * Connects the reset entry to a yes/no dialog. This one object is both the entry's click listener
 * and the dialog's yes handler, while no only closes the dialog.
 */
package vodafone.menion.android.smartmaps.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceManager;

import vodafone.menion.android.smartmaps.R;

/**
 * Asks first; on yes every stored setting is deleted, so the defaults apply again, and the app
 * restarts when the settings screen closes.
 */
class FactoryResetListener implements Preference.OnPreferenceClickListener, DialogInterface.OnClickListener {

	final SettingsView settingsView;

	FactoryResetListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new AlertDialog.Builder(settingsView)
				.setTitle(ResourceStrings.getString2(R.string.question))
				.setMessage(ResourceStrings.getString2(R.string.pref_misc_others_factory_reset_desc))
				.setPositiveButton(ResourceStrings.getString2(R.string.yes), this)
				.setNegativeButton(ResourceStrings.getString2(R.string.no), null)
				.show();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// commit writes the cleared preferences synchronously, so the clearing is stored before
		// the screen is marked for restart and closed.
		PreferenceManager.getDefaultSharedPreferences(settingsView).edit().clear().commit();
		settingsView.markRestartNeeded();
		settingsView.finish();
	}
}
