/*
 * Asks the user whether to delete the current route shown in the itinerary screen; on
 * confirmation, control passes to DeleteRouteConfirmListener.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class DeleteRouteClickListener implements View.OnClickListener {
    final ItirinareScreen screen;

    @Override
    public void onClick(View view) {
        GuiDialogs.showQuestion(screen, R.string.qei_do_you_really_want_to_delete_route,
                new DeleteRouteConfirmListener(this));
    }

    DeleteRouteClickListener(ItirinareScreen itirinarescreen) {
        screen = itirinarescreen;
    }
}
