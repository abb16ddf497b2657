/*
 * Confirm action of the delete prompt: it removes the waypoint through WaypointUtils.openDetails,
 * reloads the category list when the host is a PoiCategoryBrowser, then redraws the map.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.Activity;
import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.PoiCategoryBrowser;
import vodafone.menion.android.smartmaps.utils.AppContext;

class OpenPoiListener implements android.content.DialogInterface.OnClickListener {
    private final Waypoint waypoint;
    private final Activity activity;

    OpenPoiListener(final Waypoint waypoint, final Activity activity) {
        this.waypoint = waypoint;
        this.activity = activity;
    }

    /**
     * The waypoint is removed before the list reload and the map redraw, so both read data that no
     * longer holds it.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // remove selected waypoint
        WaypointUtils.openDetails(waypoint);
        // refresh list of items
        if (activity instanceof PoiCategoryBrowser) {
            ((PoiCategoryBrowser) activity).loadCategory();
        }
        // refresh also the map
        AppContext.getMapView().redraw();
    }
}
