/*
 * On confirmation clears the planner track, then clears the current route, and only afterwards
 * refreshes the planner list so it is redrawn from the emptied state.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.navigation.RouteManager;
import vodafone.menion.android.smartmaps.utils.AppContext;

class PlannerDeleteConfirmListener implements DialogInterface.OnClickListener {
    final PlannerDeleteClickListener parent;

    PlannerDeleteConfirmListener(PlannerDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppContext.getPlannerContent().clearTrack();
        RouteManager.clearRoute(true);
        this.parent.plannerScreen.refreshList(false);
    }
}
