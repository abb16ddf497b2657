/*
 * Reacts to a hemisphere spinner for the latitude of a shared GetCoordinates object. When the
 * chosen entry disagrees with the current sign, it negates the latitude and recomputes azimuth and
 * distance from the map centre in place. It then asks the coordinates object to refresh its view.
 * The longitude listener writes the same azimuth and distance fields with the same formulas, so
 * whichever listener fires last sets them.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import vodafone.menion.android.smartmaps.utils.AppContext;

class LatitudeSelectListener implements AdapterView.OnItemSelectedListener {

    final GetCoordinates coordinates;

    LatitudeSelectListener(GetCoordinates c) {
        coordinates = c;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 forces a negative latitude and position 0 a non-negative one. The sign flips
        // only when the selection disagrees with it; then azimuth and distance are recomputed from
        // the map centre.
        if (coordinates.latitude >= 0.0d && position == 1) {
            // Example: latitude 50.0 with position 1 becomes -50.0. A latitude that is already
            // negative with position 1 matches neither branch, so nothing changes.
            coordinates.latitude *= -1.0d;
            // Despite its name, dLong holds the centre's longitude in radians, not a difference;
            // the differences are formed inline below. Degrees convert by multiplying by pi/180,
            // so 14.42 degrees gives about 0.2517 rad.
            double dLong = (AppContext.getMapView().getCenter().getLongitude() * 3.141592653589793d) / 180.0d;
            double phi1 = (AppContext.getMapView().getCenter().getLatitude() * 3.141592653589793d) / 180.0d;
            // phi2 reads the latitude that was just negated, so the flip must come before this
            // line.
            double phi2 = (coordinates.latitude * 3.141592653589793d) / 180.0d;
            // Bearing in degrees from the map centre to the point; the result lies in
            // -180..180.
            coordinates.azimuth = (Math.atan2(Math.sin(((coordinates.longitude * 3.141592653589793d) / 180.0d) - dLong) * Math.cos(phi2), (Math.cos(phi1) * Math.sin(phi2)) - ((Math.sin(phi1) * Math.cos(phi2)) * Math.cos(dLong - ((coordinates.longitude * 3.141592653589793d) / 180.0d)))) * 180.0d) / 3.141592653589793d;
            // equirectangular approximation, Earth radius in km
            double x = (((coordinates.longitude * 3.141592653589793d) / 180.0d) - dLong) * Math.cos((phi1 + phi2) / 2.0d);
            // Worked example: centre at 50N 14E and point at 51N 14E give x = 0 and y of about
            // 0.017453 rad. The distance is then about 0.017453 × 6371.01, roughly 111.2 km, and
            // the azimuth reduces to atan2(0, sin(phi2 - phi1)) = 0, due north.
            double y = phi2 - phi1;
            coordinates.distance = Math.sqrt(x * x + y * y) * 6371.01d;
            // Called only after latitude, azimuth and distance have all been set.
            coordinates.updateCoordinatesView();
        } else if (coordinates.latitude <= 0.0d && position == 0) {
            coordinates.latitude *= -1.0d;
            double dLong = (AppContext.getMapView().getCenter().getLongitude() * 3.141592653589793d) / 180.0d;
            double phi1 = (AppContext.getMapView().getCenter().getLatitude() * 3.141592653589793d) / 180.0d;
            double phi2 = (coordinates.latitude * 3.141592653589793d) / 180.0d;
            coordinates.azimuth = (Math.atan2(Math.sin(((coordinates.longitude * 3.141592653589793d) / 180.0d) - dLong) * Math.cos(phi2), (Math.cos(phi1) * Math.sin(phi2)) - ((Math.sin(phi1) * Math.cos(phi2)) * Math.cos(dLong - ((coordinates.longitude * 3.141592653589793d) / 180.0d)))) * 180.0d) / 3.141592653589793d;
            double x = (((coordinates.longitude * 3.141592653589793d) / 180.0d) - dLong) * Math.cos((phi1 + phi2) / 2.0d);
            double y = phi2 - phi1;
            coordinates.distance = Math.sqrt(x * x + y * y) * 6371.01d;
            coordinates.updateCoordinatesView();
        }
    }

    /**
     * With no selection, the latitude and the derived values stay as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
