/*
 * Starts the GetLocation activity with two boolean extras set and request code 10100, so its
 * result returns to the planner screen's activity-result handling under that code.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

class PlannerLocationClickListener implements View.OnClickListener {
    final PlannerScreen plannerScreen;

    PlannerLocationClickListener(PlannerScreen plannerScreen) {
        this.plannerScreen = plannerScreen;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.plannerScreen, GetLocation.class);
        intent.putExtra(String.valueOf(10120), true);
        intent.putExtra(String.valueOf(10121), true);
        this.plannerScreen.startActivityForResult(intent, 10100);
    }
}
