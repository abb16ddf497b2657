/*
 * Delete button handler: shows a yes/no question about deleting the path and leaves the clearing
 * to PlannerDeleteConfirmListener, so nothing changes until the user confirms.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class PlannerDeleteClickListener implements View.OnClickListener {
    final PlannerScreen plannerScreen;

    PlannerDeleteClickListener(PlannerScreen plannerScreen) {
        this.plannerScreen = plannerScreen;
    }

    @Override
    public void onClick(View v) {
        GuiDialogs.showQuestion(this.plannerScreen, R.string.qei_do_you_really_want_to_delete_path, new PlannerDeleteConfirmListener(this));
    }
}
