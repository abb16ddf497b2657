/*
 * Save button handler that opens NavigationSaveScreen with EXTRA_I_MANAGE_TYPE set to 0, the same
 * value PlannerOpenClickListener passes to the load screen.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

class PlannerSaveClickListener implements View.OnClickListener {
    final PlannerScreen plannerScreen;

    PlannerSaveClickListener(PlannerScreen plannerScreen) {
        this.plannerScreen = plannerScreen;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.plannerScreen, NavigationSaveScreen.class);
        intent.putExtra("EXTRA_I_MANAGE_TYPE", 0);
        this.plannerScreen.startActivity(intent);
    }
}
