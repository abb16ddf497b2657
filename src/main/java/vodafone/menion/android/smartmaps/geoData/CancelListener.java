/*
 * Reopens the point menu for the same waypoint when a dialog is cancelled, for example by Back or
 * by a touch outside the More dialog.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.Activity;
import android.content.DialogInterface;

class CancelListener implements android.content.DialogInterface.OnCancelListener {
    private final Waypoint waypoint;
    private final Activity activity;
    CancelListener(Waypoint waypoint, Activity activity) {
        this.waypoint = waypoint;
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        WaypointUtils.showPoiMenu(waypoint, activity);
    }
}
