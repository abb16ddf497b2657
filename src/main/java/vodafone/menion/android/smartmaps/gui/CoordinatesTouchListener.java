/*
 * On any touch, disables two text views with fixed ids inside the coordinates container, ignoring
 * any failure to find them.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class CoordinatesTouchListener implements View.OnTouchListener {

    final GetCoordinates coordinates;

    CoordinatesTouchListener(GetCoordinates c) {
        coordinates = c;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            ((TextView) coordinates.coordinatesContainer.findViewById(1002)).setEnabled(false);
            ((TextView) coordinates.coordinatesContainer.findViewById(1004)).setEnabled(false);
        } catch (Exception e) {
            // views may not be present
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}
