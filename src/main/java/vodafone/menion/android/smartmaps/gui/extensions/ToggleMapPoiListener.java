/*
 * Applies the stored POI-hide setting to the POI manager, then updates the location and redraws
 * the map.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class ToggleMapPoiListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Visibility is the negation of KEY_B_MAP_POI_ITEMS_HIDE, which defaults to false, so POIs
		// show when the key is unset.
		AppContext.getPoiManager().setPoiVisible(!Settings.getBoolean("KEY_B_MAP_POI_ITEMS_HIDE", false));
		AppContext.getMainSmartMaps().updateLocation(AppContext.getLocationState().getLastLocation());
        AppContext.getMapView().redraw();
	}
}
