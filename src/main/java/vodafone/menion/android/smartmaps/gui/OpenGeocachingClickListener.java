/*
 * Guiding-screen button handler that closes the slider drawer, then opens GeocachingScreen for the
 * current guiding target.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;
import android.widget.SlidingDrawer;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingScreen;
import vodafone.menion.android.smartmaps.utils.AppContext;

class OpenGeocachingClickListener implements View.OnClickListener {
    final GuidingScreen screen;

    OpenGeocachingClickListener(GuidingScreen guidingScreen) {
        screen = guidingScreen;
    }

    @Override
    public void onClick(View view) {
        ((SlidingDrawer) screen.findViewById(R.id.slider_drawer)).close();
        // The target goes through the static GeocachingScreen.cache and is set before
        // startActivity, because the intent carries no extras.
        GeocachingScreen.cache = AppContext.getGuidingHelper().getTarget();
        Intent intent = new Intent(screen, GeocachingScreen.class);
        screen.startActivity(intent);
    }
}
