/*
 * Checks a new integer preference value and copies it into the shared track distance limit.
 */
package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class PrimaryIntListener implements Preference.OnPreferenceChangeListener {

    final SettingsView settingsView;

    PrimaryIntListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int value = StreamUtils.toInt(newValue);
        // A negative value is rejected, so the preference keeps its old value; zero is accepted.
        if (value >= 0) {
            MapDisplaySettings.trackDistanceLimit = value;
            return true;
        } else return false;
    }

}
