/*
 * Handles a preference change by switching the doubled aero zoom flag and redrawing the map view,
 * and always accepts the new value.
 */
package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

import vodafone.menion.android.smartmaps.maps.MapZoom;
import vodafone.menion.android.smartmaps.utils.AppContext;

class MapToggleListener implements Preference.OnPreferenceChangeListener {

    final SettingsView settingsView;

    MapToggleListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The value goes through its string form, so only text reading "true", in any case, turns
        // the flag on.
        MapZoom.setAeroDoubleSized(Boolean.valueOf(String.valueOf(newValue)).booleanValue());
        AppContext.getMapView().redraw();
        return true;
    }

}
