/*
 * Spinner handler for GetCoordinates. Position 1 forces the stored latitude negative and position
 * 0 forces it non-negative, by negating it. After the flip, the bearing values are recomputed and
 * the view is refreshed. Selecting a position that already matches the sign changes nothing.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * Keeps the latitude sign in step with the hemisphere spinner and recomputes azimuth and distance
 * from the map centre.
 */
class LatitudeSignToggleListener implements AdapterView.OnItemSelectedListener {
	final GetCoordinates coordinates;

	LatitudeSignToggleListener(GetCoordinates coordinates) {
		this.coordinates = coordinates;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Example: latitude 50 with position 1 becomes -50, while latitude -50 with position 1
		// matches neither branch.
		if (coordinates.latitude >= 0 && position == 1) {
			coordinates.latitude = coordinates.latitude * -1;

			// azimuth and distance (km) from the map centre
			double l1R = AppContext.getMapView().getCenter().getLongitude()
					* Math.PI / 180;
			double f1R = AppContext.getMapView().getCenter().getLatitude()
					* Math.PI / 180;

			double dl = coordinates.longitude * Math.PI / 180
					- l1R;
			double atanX = Math.sin(dl) * Math.cos(coordinates.latitude
					* Math.PI / 180);
			double atanY = Math.cos(f1R) * Math.sin(coordinates.latitude
					* Math.PI / 180)
					- Math.sin(f1R)
					* Math.cos(coordinates.latitude * Math.PI / 180)
					* Math.cos(dl);

			// atan2 gives the azimuth in degrees within -180..180.
			coordinates.azimuth = Math.atan2(atanX, atanY) * 180 / Math.PI;

			double db = (coordinates.longitude * Math.PI / 180 - l1R)
					* Math.cos((f1R + coordinates.latitude * Math.PI / 180) / 2);
			double da = coordinates.latitude * Math.PI / 180 - f1R;
			// Same flat mean-latitude approximation as in CoordinatesConfirmListener, in km.
			coordinates.distance = Math.sqrt(da * da + db * db) * 6371.01;

			coordinates.updateCoordinatesView();
		} else if (coordinates.latitude <= 0
				&& position == 0) {
			// Exactly zero meets both conditions, so each selection negates it (0.0 to -0.0 and
			// back) and still recomputes.
			coordinates.latitude = coordinates.latitude * -1;

			// Repeats the calculation with the now non-negative latitude.
			double l1R = AppContext.getMapView().getCenter().getLongitude()
					* Math.PI / 180;
			double f1R = AppContext.getMapView().getCenter().getLatitude()
					* Math.PI / 180;

			double dl = coordinates.longitude * Math.PI / 180
					- l1R;
			double atanX = Math.sin(dl) * Math.cos(coordinates.latitude
					* Math.PI / 180);
			double atanY = Math.cos(f1R) * Math.sin(coordinates.latitude
					* Math.PI / 180)
					- Math.sin(f1R)
					* Math.cos(coordinates.latitude * Math.PI / 180)
					* Math.cos(dl);

			coordinates.azimuth = Math.atan2(atanX, atanY) * 180 / Math.PI;

			double db = (coordinates.longitude * Math.PI / 180 - l1R)
					* Math.cos((f1R + coordinates.latitude * Math.PI / 180) / 2);
			double da = coordinates.latitude * Math.PI / 180 - f1R;
			coordinates.distance = Math.sqrt(da * da + db * db) * 6371.01;

			coordinates.updateCoordinatesView();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
