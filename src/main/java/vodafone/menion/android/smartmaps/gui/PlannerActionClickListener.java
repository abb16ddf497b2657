/*
 * Button handler that calls reverseTrack on the planner content obtained from AppContext, acting
 * on shared state rather than on the screen itself.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

class PlannerActionClickListener implements View.OnClickListener {
    final PlannerScreen plannerScreen;

    PlannerActionClickListener(PlannerScreen plannerScreen) {
        this.plannerScreen = plannerScreen;
    }

    @Override
    public void onClick(View v) {
        AppContext.getPlannerContent().reverseTrack();
    }
}
