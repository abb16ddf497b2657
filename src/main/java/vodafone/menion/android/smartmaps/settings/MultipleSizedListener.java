package vodafone.menion.android.smartmaps.settings;

import android.preference.Preference;

import vodafone.menion.android.smartmaps.maps.MapZoom;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class MultipleSizedListener implements Preference.OnPreferenceChangeListener {

	final SettingsView settingsView;

	MultipleSizedListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The list keeps its text under KEY_B_MAP_MULTIPLE_SIZEDx; the map reads the factor as a
		// float under KEY_B_MAP_MULTIPLE_SIZED, so it is stored there too and applied.
		float value = StreamUtils.parseFloat(String.valueOf(newValue));
		if (value <= 0) {
			return false;
		}
		Settings.setFloat("KEY_B_MAP_MULTIPLE_SIZED", value);
		MapZoom.setDoubleSized(Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false));
		if (AppContext.getMapView() != null) {
			AppContext.getMapView().redraw();
		}
		return true;
	}
}
