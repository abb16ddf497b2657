/*
 * On any touch, disables the text views with ids 1002 and 1004 inside coordinatesContainer.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class CoordinatesTouchListener2 implements View.OnTouchListener {

    final GetCoordinates coordinates;

    CoordinatesTouchListener2(GetCoordinates getCoordinates) {
        coordinates = getCoordinates;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        try {
            TextView textview = (TextView) coordinates.coordinatesContainer.findViewById(1002);
            textview.setEnabled(false);
            TextView textview2 = (TextView) coordinates.coordinatesContainer.findViewById(1004);
            textview2.setEnabled(false);
        } catch (Exception ignored) {
        }
        // Any failure, such as a view that is not found, is ignored, and returning false leaves
        // the touch unconsumed so normal handling continues.
        return false;
    }
}
