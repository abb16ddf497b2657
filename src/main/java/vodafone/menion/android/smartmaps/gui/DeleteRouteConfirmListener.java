/*
 * Once the user confirms, clears the current route through RouteManager and refreshes the
 * itinerary screen's list, so the removed route is no longer shown.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.navigation.RouteManager;

class DeleteRouteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteRouteClickListener clickListener;

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        RouteManager.clearRoute(true);
        clickListener.screen.refreshList(false);
    }

    DeleteRouteConfirmListener(DeleteRouteClickListener deleterouteclicklistener) {
        clickListener = deleterouteclicklistener;
    }
}
