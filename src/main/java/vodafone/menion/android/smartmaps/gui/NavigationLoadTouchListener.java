/*
 * Records on each finger lift whether the touch ended before the row's last 50dp, storing it in
 * rightEdgeTap for NavigationLoadItemClickListener to read.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.MotionEvent;
import android.view.View;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class NavigationLoadTouchListener implements View.OnTouchListener {
    final NavigationLoadScreen navigationLoadScreen;

    NavigationLoadTouchListener(NavigationLoadScreen navigationLoadScreen) {
        this.navigationLoadScreen = navigationLoadScreen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean beforeEdge = true;
        // Action 1 is ACTION_UP; other actions leave the flag as it was.
        if (event.getAction() == 1) {
            NavigationLoadScreen navigationLoadScreen = this.navigationLoadScreen;
            // true only when the touch lifts left of the last 50dp of the row
            if (!(event.getX() < v.getWidth() - StreamUtils.dpToPx(50.0f))) {
                beforeEdge = false;
            }
            navigationLoadScreen.rightEdgeTap = beforeEdge;
        }
        // Returning false leaves the event unconsumed, so the list still performs its item click.
        return false;
    }
}
