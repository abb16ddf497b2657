/*
 * Handles a click on the map layer control. When the layer lock is off, a click first undoes zoom:
 * it leaves double-size mode or resets an enlarged scale to base, then redraws. The layer list
 * opens only when neither applies or the lock is on.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

import vodafone.menion.android.smartmaps.maps.MapZoom;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class MapLayerToggleListener implements View.OnClickListener {
    final MainSmartMaps mainSmartMaps;

    MapLayerToggleListener(MainSmartMaps maps) {
        this.mainSmartMaps = maps;
    }

    @Override
    public void onClick(View view) {
        // The lock is read on every click, so toggling the setting takes effect immediately.
        if(!Settings.getBoolean("KEY_B_MAP_LAYER_LOCK", false) && MapZoom.isDoubleSized()) {
            MapZoom.applyDoubleSized(false);
            MapZoom.currentScale = MapZoom.baseScale;
            AppContext.getMapView().redraw();
        } else if(!Settings.getBoolean("KEY_B_MAP_LAYER_LOCK", false) && MapZoom.currentScale > MapZoom.baseScale) {
            MapZoom.currentScale = MapZoom.baseScale;
            AppContext.getMapView().redraw();
        } else {
            AppContext.getMapView().showMapLayers();
        }
    }
}
