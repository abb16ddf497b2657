/*
 * Opens the point menu for the tapped plan row, taking the waypoint at the same index in the
 * planner track.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.WaypointUtils;
import vodafone.menion.android.smartmaps.utils.AppContext;

class PlannerItemClickListener implements AdapterView.OnItemClickListener {
    final PlannerScreen plannerScreen;

    PlannerItemClickListener(PlannerScreen plannerScreen) {
        this.plannerScreen = plannerScreen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list rows must follow the track's item order, since position is used directly as the
        // item index.
        WaypointUtils.showPoiMenu((Waypoint) AppContext.getPlannerContent().getTrack().getItems().get(position), this.plannerScreen);
    }
}
