/*
 * Search result callback that moves the map to the waypoint it receives. If the map is following a
 * position, that is stopped first and a short toast says so. The map then centers on the point,
 * the waypoint is passed to PouFileWriter and the map is redrawn. A null result does nothing.
 */
package vodafone.menion.android.smartmaps;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.SearchResultListener;

class CenterOnRouteCallback implements SearchResultListener {
    final MainSmartMaps activity;

    CenterOnRouteCallback(MainSmartMaps activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Waypoint wp) {
        if (wp != null) {
            if (AppContext.getMapView().isCentering()) {
                AppContext.getMapView().stopCentering();
                NotificationHelper.showToastShortRes(R.string.centering_disabled);
            }
            AppContext.getMapView().centerOn(wp.getLocation());
            PouFileWriter.addWaypointToStickDb2(wp, 1);
            AppContext.getMapView().redraw();
        }
    }
}
