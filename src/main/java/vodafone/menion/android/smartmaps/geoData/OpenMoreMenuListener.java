/*
 * Opens the More dialog for a waypoint when clicked. PoiMenuClickListener hands it to the info
 * dialog only when the waypoint has sub-items such as Call, Email, Web or Photo entries.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

class OpenMoreMenuListener implements android.content.DialogInterface.OnClickListener {
    final PoiMenuClickListener parentListener;
    private final Activity activity;
    private final Waypoint waypoint;
    private final ArrayList<IconedListItem> subItems;
    OpenMoreMenuListener(PoiMenuClickListener listener,final Activity activity, final Waypoint waypoint, final ArrayList<IconedListItem> subItems) {
        this.parentListener = listener;
        this.activity = activity;
        this.waypoint = waypoint;
        this.subItems = subItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // subItems is the list built in showPoiMenu, shared by reference with the new dialog's
        // adapter and click listener.
        WaypointUtils.showMoreMenu(activity, waypoint, subItems);
    }
}
