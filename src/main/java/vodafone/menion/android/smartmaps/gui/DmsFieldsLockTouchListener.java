/*
 * Touch handler that disables all six degree, minute and second fields (1002–1004, 1006–1008). The
 * apply listener then treats azimuth and distance as input, as long as field 1015 is enabled.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class DmsFieldsLockTouchListener implements View.OnTouchListener {

    final GetCoordinates coordinates;

    DmsFieldsLockTouchListener(GetCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    // disables the degree, minute and second fields of latitude and longitude
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The ids skip 1005, which is the longitude sign spinner in this layout. False keeps the
        // touch unconsumed, and any exception yields false too.
        try {
            ((TextView) this.coordinates.coordinatesContainer.findViewById(1002)).setEnabled(false);
            ((TextView) this.coordinates.coordinatesContainer.findViewById(1003)).setEnabled(false);
            ((TextView) this.coordinates.coordinatesContainer.findViewById(1004)).setEnabled(false);
            ((TextView) this.coordinates.coordinatesContainer.findViewById(1006)).setEnabled(false);
            ((TextView) this.coordinates.coordinatesContainer.findViewById(1007)).setEnabled(false);
            ((TextView) this.coordinates.coordinatesContainer.findViewById(1008)).setEnabled(false);
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
