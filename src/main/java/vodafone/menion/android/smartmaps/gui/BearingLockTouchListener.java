/*
 * Touch handler that disables the azimuth and distance fields (1015, 1016); the apply listeners
 * then take latitude and longitude as the input.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class BearingLockTouchListener implements View.OnTouchListener {

    final GetCoordinates coordinates;

    BearingLockTouchListener(GetCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    // disables the azimuth and distance fields
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so the touched view still handles it; any
        // exception gives false as well.
        try {
            ((TextView) this.coordinates.coordinatesContainer.findViewById(1015)).setEnabled(false);
            ((TextView) this.coordinates.coordinatesContainer.findViewById(1016)).setEnabled(false);
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
