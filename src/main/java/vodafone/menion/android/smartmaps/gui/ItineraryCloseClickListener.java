package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.navigation.RouteManager;

class ItineraryCloseClickListener implements View.OnClickListener {
    final ItirinareScreen screen;

    @Override
    public void onClick(View view) {
        // Navigation starts on the current route before the screen finishes.
        RouteManager.startNavigation();
        screen.finish();
    }

    ItineraryCloseClickListener(ItirinareScreen itirinarescreen) {
        screen = itirinarescreen;
    }
}
