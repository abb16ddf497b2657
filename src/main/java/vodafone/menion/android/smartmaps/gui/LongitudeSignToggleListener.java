/*
 * Spinner handler for GetCoordinates that keeps the longitude sign in step with the selected
 * position: 1 forces it negative and 0 forces it non-negative. When the sign flips, azimuth and
 * distance from the current map centre are recomputed from the stored latitude and the new
 * longitude. updateCoordinatesView then refreshes the fields. A selection that already matches the
 * sign leaves everything untouched.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import vodafone.menion.android.smartmaps.utils.AppContext;

class LongitudeSignToggleListener implements AdapterView.OnItemSelectedListener {
    final GetCoordinates coordinates;

    LongitudeSignToggleListener(GetCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Example: longitude 14 with position 1 becomes -14, while longitude -14 with position 1
        // matches neither branch.
        if (coordinates.longitude >= 0 && position == 1) {
            coordinates.longitude = coordinates.longitude * -1;

            // azimuth and distance (km) from the map centre
            double l1R = AppContext.getMapView().getCenter().getLongitude() * Math.PI / 180;
            double f1R = AppContext.getMapView().getCenter().getLatitude() * Math.PI / 180;

            double dl = coordinates.longitude * Math.PI / 180 - l1R;
            double atanX = Math.sin(dl) * Math.cos(coordinates.latitude * Math.PI / 180);
            double atanY = Math.cos(f1R) * Math.sin(coordinates.latitude * Math.PI / 180)
                    - Math.sin(f1R) * Math.cos(coordinates.latitude * Math.PI / 180) * Math.cos(dl);

            // atan2 gives degrees in -180..180. With the centre at (0,0) and the point at (0,1),
            // the result is 90.
            coordinates.azimuth = Math.atan2(atanX, atanY) * 180 / Math.PI;

            double db = (coordinates.longitude * Math.PI / 180 - l1R)
                    * Math.cos((f1R + coordinates.latitude * Math.PI / 180) / 2);
            double da = coordinates.latitude * Math.PI / 180 - f1R;
            // Equirectangular distance: the longitude difference is scaled by the cosine of the
            // mean latitude, then the result is multiplied by 6371.01 km.
            coordinates.distance = Math.sqrt(da * da + db * db) * 6371.01;

            coordinates.updateCoordinatesView();
        } else if (coordinates.longitude <= 0 && position == 0) {
            // Exactly 0 passes both tests, so each such selection negates it and recomputes.
            coordinates.longitude = coordinates.longitude * -1;

            double l1R = AppContext.getMapView().getCenter().getLongitude() * Math.PI / 180;
            double f1R = AppContext.getMapView().getCenter().getLatitude() * Math.PI / 180;

            double dl = coordinates.longitude * Math.PI / 180 - l1R;
            double atanX = Math.sin(dl) * Math.cos(coordinates.latitude * Math.PI / 180);
            double atanY = Math.cos(f1R) * Math.sin(coordinates.latitude * Math.PI / 180)
                    - Math.sin(f1R) * Math.cos(coordinates.latitude * Math.PI / 180) * Math.cos(dl);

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
