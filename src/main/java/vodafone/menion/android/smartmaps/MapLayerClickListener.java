package vodafone.menion.android.smartmaps;

import android.view.View;

import vodafone.menion.android.smartmaps.maps.MapZoom;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * Used for resetting the map scale to its base value, otherwise shows the map layers
 */
class MapLayerClickListener implements View.OnClickListener {

	final MainSmartMaps maps;
	
	MapLayerClickListener(MainSmartMaps maps) {
		this.maps = maps;
	}
	
	public void onClick(View v) {
		// Zoomed below the base scale and not locked: a click only restores the base scale.
		// Otherwise the layer list opens.
		if (!Settings.getBoolean("KEY_B_MAP_LAYER_LOCK", false) &&
				MapZoom.currentScale < MapZoom.baseScale) {
			MapZoom.currentScale = MapZoom.baseScale;
			AppContext.getMapView().redraw();
		} else {
			AppContext.getMapView().showMapLayers();
		}
	}
}
