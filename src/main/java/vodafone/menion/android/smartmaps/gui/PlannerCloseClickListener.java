/*
 * Close button handler for the planner screen: it triggers the registered action 30100 first and
 * only then finishes the screen.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;

class PlannerCloseClickListener implements View.OnClickListener {
    final PlannerScreen plannerScreen;

    PlannerCloseClickListener(PlannerScreen plannerScreen) {
        this.plannerScreen = plannerScreen;
    }

    @Override
    public void onClick(View v) {
        ActionsManager.getAction(30100).performClick();
        this.plannerScreen.finish();
    }
}
