/*
 * Opens NavigationLoadScreen from the itinerary screen with manage type 1, or shows an info
 * message instead when no route files are listed.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class NavigationLoadClickListener implements View.OnClickListener {
    final ItirinareScreen screen;

    @Override
    public void onClick(View view) {
        // The check runs before the intent is built, so the load screen is never opened when
        // listRouteFiles is empty.
        if (ItirinareScreen.listRouteFiles().size() == 0) {
            GuiDialogs.showInfo(screen, R.string.no_itirinare_available);
            return;
        } else {
            Intent intent = new Intent(screen, NavigationLoadScreen.class);
            intent.putExtra("EXTRA_I_MANAGE_TYPE", 1);
            screen.startActivity(intent);
            return;
        }
    }

    NavigationLoadClickListener(ItirinareScreen itirinarescreen) {
        screen = itirinarescreen;
    }
}
