/*
 * Click handler for the confirming button of the delete question: each waypoint in its array is
 * resolved through the category and passed to WaypointUtils.openDetails, then the map is redrawn.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.WaypointUtils;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.utils.AppContext;

class DeleteApplyListener implements DialogInterface.OnClickListener {
    final DeleteConfirmListener owner;
    private final Waypoint[] items;
    private final PoiCategory callback;

    DeleteApplyListener(DeleteConfirmListener confirmListener, Waypoint[] waypoints, PoiCategory category) {
        owner = confirmListener;

        items = waypoints;
        callback = category;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < items.length; i++) {
            WaypointUtils.openDetails(callback.resolveWaypoint(items[i]));
        }
        AppContext.getMapView().redraw();
        // The service is reached through owner.owner because this listener only holds the
        // DeleteConfirmListener.
        GeocachingService.runAction(owner.owner, 0);
    }
}
