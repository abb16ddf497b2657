/*
 * On each finger lift, sets the track list screen's selectionMode flag from where the lift lands:
 * true left of a 50 dp strip at the right edge, false inside it. For example, a 400 px wide row at
 * density 2 gives true for x below 300. Returning false leaves the event unconsumed, so the list
 * still handles it and its item click handler then reads the flag.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.MotionEvent;
import android.view.View;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class SelectionModeTouchListener implements View.OnTouchListener {
    final TrackListScreen screen;

    SelectionModeTouchListener(TrackListScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == 1) {
            // touches outside the right-hand strip toggle selection instead of opening the menu
            if(event.getX() < view.getWidth() - StreamUtils.dpToPx(50.0F)) {
                this.screen.selectionMode = true;
            } else {
                this.screen.selectionMode = false;
            }
        }

        return false;
    }
}
