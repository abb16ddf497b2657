/*
 * Touch handler that disables views 1002, 1003, 1004, 1006, 1007 and 1008, which include the
 * latitude and longitude fields CoordinatesConfirmListener parses. It leaves 1015 enabled, so that
 * listener takes azimuth and distance as its input.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class DisableFieldsTouchListener implements View.OnTouchListener {
	final GetCoordinates coordinates;

	DisableFieldsTouchListener(GetCoordinates coordinates) {
		this.coordinates = coordinates;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The views are disabled in order. If one lookup or cast throws, every view after it stays
		// enabled and the error is ignored.
		try {
			((TextView) coordinates.coordinatesContainer
					.findViewById(1002)).setEnabled(false);
			((TextView) coordinates.coordinatesContainer
					.findViewById(1003)).setEnabled(false);
			((TextView) coordinates.coordinatesContainer
					.findViewById(1004)).setEnabled(false);
			((TextView) coordinates.coordinatesContainer
					.findViewById(1006)).setEnabled(false);
			((TextView) coordinates.coordinatesContainer
					.findViewById(1007)).setEnabled(false);
			((TextView) coordinates.coordinatesContainer
					.findViewById(1008)).setEnabled(false);
		} catch (Exception e) {
			// ignore
		}
		// Returning false lets the touched view handle the event too.
		return false;
	}
}
