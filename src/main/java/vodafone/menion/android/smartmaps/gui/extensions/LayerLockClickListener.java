/*
 * Handles action 30050 by passing the stored KEY_B_MAP_LAYER_LOCK value, default false, as the
 * flag to MapZoom.applyDoubleSized. It then updates the location and redraws the map view.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.maps.MapZoom;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * Menu No. 30050
 */
class LayerLockClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		boolean forceKeepCenter = Settings.getBoolean("KEY_B_MAP_LAYER_LOCK", false);
		MapZoom.applyDoubleSized(forceKeepCenter);

		AppContext.getMapView().updateLocation();
		AppContext.getMapView().redraw();
	}
}
