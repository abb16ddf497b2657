package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.navigation.RouteManager;

class ItineraryCloseClickListener implements View.OnClickListener {
    final ItirinareScreen screen;

    @Override
    public void onClick(View view) {
        // The itinerary is closed before the screen finishes, so leaving by this button drops it.
        RouteManager.closeItinerary();
        screen.finish();
    }

    ItineraryCloseClickListener(ItirinareScreen itirinarescreen) {
        screen = itirinarescreen;
    }
}
