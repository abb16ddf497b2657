package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.navigation.RouteManager;

class ItineraryFinishClickListener implements View.OnClickListener {
    final ItirinareScreen screen;

    @Override
    public void onClick(View view) {
        // The simulation starts from the first route point, then this screen closes.
        RouteManager.restartNavigation();
        screen.finish();
    }

    ItineraryFinishClickListener(ItirinareScreen itirinarescreen) {
        screen = itirinarescreen;
    }
}
