/*
 * Cancel button of the More dialog: it closes that dialog and then reopens the waypoint's main
 * point menu, so Cancel steps back one level instead of leaving the menus.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.Activity;
import android.content.DialogInterface;

class NegativeButtonListener implements android.content.DialogInterface.OnClickListener {
    private final Waypoint waypoint;
    private final Activity activity;
    NegativeButtonListener(Waypoint waypoint, Activity activity) {
        this.waypoint = waypoint;
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        WaypointUtils.showPoiMenu(waypoint, activity);
    }
}
