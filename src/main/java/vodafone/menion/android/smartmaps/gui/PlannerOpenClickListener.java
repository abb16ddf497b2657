/*
 * Open button handler: lists stored route files and, if there are none, shows an info message;
 * otherwise it opens NavigationLoadScreen with manage type 0, the load mode.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.utils.Logger;

class PlannerOpenClickListener implements View.OnClickListener {
    final PlannerScreen plannerScreen;

    PlannerOpenClickListener(PlannerScreen plannerScreen) {
        this.plannerScreen = plannerScreen;
    }

    @Override
    public void onClick(View v) {
        Vector files = PlannerScreen.listRouteFiles();
        Logger.debug("PlannerScreen", "button_open - files:" + files.size());
        // Only the count is used here; the vector itself is not passed to the load screen.
        if (files.size() == 0) {
            GuiDialogs.showInfo(this.plannerScreen, R.string.no_plans_available);
            return;
        }
        Intent intent = new Intent(this.plannerScreen, NavigationLoadScreen.class);
        intent.putExtra("EXTRA_I_MANAGE_TYPE", 0);
        this.plannerScreen.startActivity(intent);
    }
}
