/*
 * When clicked, starts TrackProfileScreen from the itinerary screen with a plain intent that
 * carries no extras.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

class TrackProfileClickListener implements View.OnClickListener {
    final ItirinareScreen screen;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(screen, TrackProfileScreen.class);
        screen.startActivity(intent);
    }

    TrackProfileClickListener(ItirinareScreen itirinarescreen) {
        screen = itirinarescreen;
    }
}
