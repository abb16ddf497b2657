/*
 * When the icon view is clicked, shows the current route's info dialog over the itinerary screen,
 * using the route itinerary icon as its image.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.navigation.RouteManager;
import vodafone.menion.android.smartmaps.utils.ImageUtils;

class ItineraryIconClickListener implements View.OnClickListener {
    final ItirinareScreen screen;

    @Override
    public void onClick(View view) {
        RouteManager.currentRoute.showInfoDialog2(screen, ImageUtils.loadBitmap(R.drawable.ic_routeitinerary), null);
    }

    ItineraryIconClickListener(ItirinareScreen itirinarescreen) {
        screen = itirinarescreen;
    }
}
