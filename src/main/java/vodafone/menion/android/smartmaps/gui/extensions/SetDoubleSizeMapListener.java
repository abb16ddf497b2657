/*
 * Applies the stored double-size map setting to MapZoom and redraws the map.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.maps.MapZoom;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class SetDoubleSizeMapListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// The value is not flipped here. KEY_B_MAP_DOUBLE_SIZED is copied as stored, defaulting to
		// false.
		MapZoom.setDoubleSized(Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false));
        AppContext.getMapView().redraw();
	}
}
