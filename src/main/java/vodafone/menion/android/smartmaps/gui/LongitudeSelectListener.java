/*
 * Reacts to a hemisphere spinner for the longitude of a shared GetCoordinates object. Position 1
 * forces a negative longitude and position 0 a non-negative one. When the current sign disagrees
 * with the selection, the longitude is negated and azimuth and distance from the map centre are
 * recomputed before the coordinates view is refreshed.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import vodafone.menion.android.smartmaps.utils.AppContext;

class LongitudeSelectListener implements AdapterView.OnItemSelectedListener {

    final GetCoordinates coordinates;

    LongitudeSelectListener(GetCoordinates c) {
        coordinates = c;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Example: longitude 14.0 with position 1 becomes -14.0. A negative longitude with
        // position 1 matches neither branch and is left alone.
        if (coordinates.longitude >= 0.0d && position == 1) {
            coordinates.longitude *= -1.0d;
            // dLong is the centre's longitude in radians, not a difference.
            double dLong = (AppContext.getMapView().getCenter().getLongitude() * 3.141592653589793d) / 180.0d;
            double phi1 = (AppContext.getMapView().getCenter().getLatitude() * 3.141592653589793d) / 180.0d;
            // The latitude is not changed here; only the longitude term moves, and it is negated
            // before these lines read it.
            double phi2 = (coordinates.latitude * 3.141592653589793d) / 180.0d;
            // Bearing in degrees from the map centre to the point; the result lies in
            // -180..180.
            coordinates.azimuth = (Math.atan2(Math.sin(((coordinates.longitude * 3.141592653589793d) / 180.0d) - dLong) * Math.cos(phi2), (Math.cos(phi1) * Math.sin(phi2)) - ((Math.sin(phi1) * Math.cos(phi2)) * Math.cos(dLong - ((coordinates.longitude * 3.141592653589793d) / 180.0d)))) * 180.0d) / 3.141592653589793d;
            // equirectangular approximation, Earth radius in km
            double x = (((coordinates.longitude * 3.141592653589793d) / 180.0d) - dLong) * Math.cos((phi1 + phi2) / 2.0d);
            // Worked example: centre 50N 14E and point 50N 14W give x of about -0.4887 × cos(50
            // degrees), roughly -0.3141, and y = 0. The distance is about 0.3141 × 6371.01,
            // roughly 2001 km, and the azimuth is atan2(-0.3018, 0.0577), about -79.2 degrees,
            // west of north.
            double y = phi2 - phi1;
            coordinates.distance = Math.sqrt(x * x + y * y) * 6371.01d;
            coordinates.updateCoordinatesView();
        } else if (coordinates.longitude <= 0.0d && position == 0) {
            coordinates.longitude *= -1.0d;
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
     * With no selection, the longitude and the derived values stay as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
