/*
 * Toggles guiding from the planner: if a TrackGuide is active it stops guiding, otherwise it
 * starts guiding from the plan's first waypoint; the screen closes in both cases.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.WaypointUtils;
import vodafone.menion.android.smartmaps.guiding.TrackGuide;
import vodafone.menion.android.smartmaps.utils.AppContext;

class PlannerNavigateClickListener implements View.OnClickListener {
    final PlannerScreen plannerScreen;

    PlannerNavigateClickListener(PlannerScreen plannerScreen) {
        this.plannerScreen = plannerScreen;
    }

    @Override
    public void onClick(View v) {
        // Any guide that is not a TrackGuide counts as off here.
        boolean trackOn = (AppContext.getGuidingHelper().getGuide() == null || !(AppContext.getGuidingHelper().getGuide() instanceof TrackGuide)) ? false : true;
        if (trackOn) {
            AppContext.getGuidingHelper().stop();
            this.plannerScreen.finish();
            return;
        }
        // Assumes the track holds at least one point, as index 0 is read directly.
        WaypointUtils.startGuiding((Waypoint) AppContext.getPlannerContent().getTrack().getItems().get(0), this.plannerScreen);
        this.plannerScreen.finish();
    }
}
