/*
 * Stores the inverse of the checkbox state as the navigation-sounds setting, so a checked box
 * means sounds off, then calls RouteConfig.loadSettings so route configuration reads the new
 * value.
 */
package vodafone.menion.android.smartmaps;

import android.widget.CompoundButton;

import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.settings.Settings;

class NavigationSoundsToggleListener implements CompoundButton.OnCheckedChangeListener {

	final MainSmartMaps activity;

	NavigationSoundsToggleListener(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Settings.setBoolean("KEY_B_NAVIGATION_SOUNDS_ENABLED", !isChecked);
		RouteConfig.loadSettings();
	}

}
