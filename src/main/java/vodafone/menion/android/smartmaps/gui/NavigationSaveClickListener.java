/*
 * Opens NavigationSaveScreen from the itinerary screen with EXTRA_I_MANAGE_TYPE set to 1, the same
 * value the load listener passes.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

class NavigationSaveClickListener implements View.OnClickListener {
    final ItirinareScreen screen;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(screen, NavigationSaveScreen.class);
        intent.putExtra("EXTRA_I_MANAGE_TYPE", 1);
        screen.startActivity(intent);
    }

    NavigationSaveClickListener(ItirinareScreen itirinarescreen) {
        screen = itirinarescreen;
    }
}
