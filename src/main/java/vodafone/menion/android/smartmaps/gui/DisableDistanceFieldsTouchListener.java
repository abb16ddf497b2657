/*
 * Touch handler that disables views 1015 and 1016, so CoordinatesConfirmListener takes latitude
 * and longitude as its input. Lookup or cast failures are swallowed.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class DisableDistanceFieldsTouchListener implements View.OnTouchListener {
	final GetCoordinates coordinates;

	DisableDistanceFieldsTouchListener(GetCoordinates coordinates) {
		this.coordinates = coordinates;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		try {
			((TextView) coordinates.coordinatesContainer
					.findViewById(1015)).setEnabled(false);
			((TextView) coordinates.coordinatesContainer
					.findViewById(1016)).setEnabled(false);
		} catch (Exception e) {
			// ignore
		}
		// Returning false keeps the touch unconsumed, so the touched view still processes it
		// itself.
		return false;
	}
}
