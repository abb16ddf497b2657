/*
 * Touch handler that disables views 1015 and 1016, which CoordinatesConfirmListener reads as
 * azimuth and distance, so that listener then treats latitude and longitude as its input.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class DisableBearingFieldsTouchListener implements View.OnTouchListener {
	final GetCoordinates coordinates;

	DisableBearingFieldsTouchListener(GetCoordinates coordinates) {
		this.coordinates = coordinates;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			((TextView) coordinates.coordinatesContainer
					.findViewById(1015)).setEnabled(false);
			((TextView) coordinates.coordinatesContainer
					.findViewById(1016)).setEnabled(false);
		} catch (Exception e) {
			// ignore
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it as
		// usual.
		return false;
	}
}
