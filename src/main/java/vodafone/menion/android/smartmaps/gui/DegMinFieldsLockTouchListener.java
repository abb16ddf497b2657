/*
 * Touch handler that disables the degree and minute fields of latitude and longitude (1002, 1003,
 * 1005, 1006). The azimuth field 1015 is left as it is, so the apply listener uses it as input
 * when it is enabled.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class DegMinFieldsLockTouchListener implements View.OnTouchListener {

    final GetCoordinates coordinates;

    DegMinFieldsLockTouchListener(GetCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    // disables the degree and minute fields of latitude and longitude
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // False lets the touched view go on handling the event; an exception thrown while
        // disabling is caught and also gives false.
        try {
            ((TextView) this.coordinates.coordinatesContainer.findViewById(1002)).setEnabled(false);
            ((TextView) this.coordinates.coordinatesContainer.findViewById(1003)).setEnabled(false);
            ((TextView) this.coordinates.coordinatesContainer.findViewById(1005)).setEnabled(false);
            ((TextView) this.coordinates.coordinatesContainer.findViewById(1006)).setEnabled(false);
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
