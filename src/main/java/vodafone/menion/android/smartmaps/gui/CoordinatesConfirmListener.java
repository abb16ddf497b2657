/*
 * Applies the typed coordinates to GetCoordinates and recomputes the dependent values relative to
 * the current map centre. The enabled state of view 1015 picks the direction. If it is disabled,
 * the fields 1002 and 1004 are parsed as latitude and longitude and azimuth and distance are
 * derived. If it is enabled, 1015 and 1016 are parsed as azimuth and distance and the point is
 * derived. In both cases the stored fields are written before updateCoordinatesView redraws them.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class CoordinatesConfirmListener implements View.OnClickListener {
	final GetCoordinates coordinates;

	CoordinatesConfirmListener(GetCoordinates coordinates) {
		this.coordinates = coordinates;
	}
	@Override
	public void onClick(View view) {
		if (!((TextView) coordinates.coordinatesContainer
				.findViewById(1015)).isEnabled()) {
			// Recalculation runs only when a parsed value differs from the stored one. Empty text
			// reads as 0.
			if (coordinates.latitude != StreamUtils
					.parseDouble(((EditText) coordinates.coordinatesContainer
							.findViewById(1002)).getText()
							.toString())
					|| coordinates.longitude != StreamUtils
							.parseDouble(((EditText) coordinates.coordinatesContainer
									.findViewById(1004))
									.getText().toString())) {

				coordinates.latitude = StreamUtils
						.parseDouble(((EditText) coordinates.coordinatesContainer
								.findViewById(1002)).getText()
								.toString());
				coordinates.longitude = StreamUtils
						.parseDouble(((EditText) coordinates.coordinatesContainer
								.findViewById(1004)).getText()
								.toString());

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

				// atan2 yields degrees in -180..180. With the centre at (0,0) and the point at
				// (0,1), atanX ≈ 0.01745 and atanY = 0, so the azimuth is 90.
				coordinates.azimuth = Math.atan2(atanX, atanY) * 180 / Math.PI;

				double db = (coordinates.longitude * Math.PI / 180 - l1R)
						* Math.cos((f1R + coordinates.latitude * Math.PI / 180) / 2);
				double da = coordinates.latitude * Math.PI / 180 - f1R;
				// Flat approximation that scales the longitude difference by the cosine of the
				// mean latitude, with a radius of 6371.01 km. For the same example, da = 0 and db
				// ≈ 0.01745, which gives about 111.2 km.
				coordinates.distance = Math.sqrt(da * da + db * db) * 6371.01;

				coordinates.updateCoordinatesView();
			}
		} else {
			if (coordinates.azimuth != StreamUtils
					.parseDouble(((EditText) coordinates.coordinatesContainer
							.findViewById(1015)).getText().toString())
					|| coordinates.distance != StreamUtils
							.parseDouble(((EditText) coordinates.coordinatesContainer
									.findViewById(1016)).getText()
									.toString())) {

				coordinates.azimuth = StreamUtils
						.parseDouble(((EditText) coordinates.coordinatesContainer
								.findViewById(1015)).getText()
								.toString());
				coordinates.distance = StreamUtils
						.parseDouble(((EditText) coordinates.coordinatesContainer
								.findViewById(1016)).getText()
								.toString());

				// destination point from azimuth and distance (km)
				double az = coordinates.azimuth * Math.PI / 180;
				// Distance in km divided by the radius gives the angular distance in radians.
				double dangR = coordinates.distance / 6371.01;
				double l1R = AppContext.getMapView().getCenter().getLongitude()
						* Math.PI / 180;
				double f1R = AppContext.getMapView().getCenter().getLatitude()
						* Math.PI / 180;
				// Starting from (0,0) with azimuth 90 and 111.2 km, f2 = 0 and the atan2 term
				// below is ≈ 0.01745, so the point lands at latitude 0, longitude 1.
				double f2 = Math.asin(Math.sin(f1R) * Math.cos(dangR)
						+ Math.cos(f1R) * Math.sin(dangR) * Math.cos(az));

				double atanY = Math.sin(az) * Math.sin(dangR) * Math.cos(f1R);
				double atanX = Math.cos(dangR) - Math.sin(f1R) * Math.sin(f2);
				// Adding 3π, taking the remainder by 2π and subtracting π wraps the longitude into
				// the -π..π range. For example, π + 0.1 becomes -π + 0.1.
				double l2 = (Math.atan2(atanY, atanX) + l1R + 3 * Math.PI)
						% (2 * Math.PI) - Math.PI;
				coordinates.longitude = l2 * 180 / Math.PI;
				coordinates.latitude = f2 * 180 / Math.PI;

				coordinates.updateCoordinatesView();
			}
		}
	}
}
