/*
 * Applies the double-size map preference immediately. The new value, taken as boolean text, sets
 * MapZoom's doubling, and an open map view is redrawn. Returning true lets the preference store
 * the value.
 */
package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

import vodafone.menion.android.smartmaps.maps.MapZoom;
import vodafone.menion.android.smartmaps.utils.AppContext;

class DoubleSizedListener implements Preference.OnPreferenceChangeListener {

	final SettingsView settingsView;

	DoubleSizedListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		MapZoom.setDoubleSized(Boolean.valueOf(String.valueOf(newValue)).booleanValue());
		if (AppContext.getMapView() != null) {
			AppContext.getMapView().redraw();
		}
		return true;
	}
}
