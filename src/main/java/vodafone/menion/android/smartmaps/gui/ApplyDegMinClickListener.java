/*
 * Applies what the user typed in the degree-and-minute layout to the shared GetCoordinates object,
 * in one of two directions. When view 1015 is disabled, the latitude and longitude fields are the
 * input, and the azimuth and distance from the current map centre are derived from them. Otherwise
 * the fields 1015 and 1016 are read as azimuth and distance, and the point they reach from the map
 * centre is derived. Both paths write latitude, longitude, azimuth and distance on the shared
 * object and then call updateCoordinatesView. Nothing is written when the parsed input equals what
 * the object already holds.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class ApplyDegMinClickListener implements View.OnClickListener {

    /**
     * Screen object whose views this listener reads and whose coordinate fields it overwrites.
     */
    final GetCoordinates coordinates;

    ApplyDegMinClickListener(GetCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public void onClick(View v) {
        // The enabled state of 1015 picks the direction, so whichever listener disables a group of
        // fields decides what this click treats as input.
        if (!((TextView) this.coordinates.coordinatesContainer.findViewById(1015)).isEnabled()) {
            // latitude and longitude entered as degrees and minutes
            double lat = StreamUtils.parseDouble(((EditText) this.coordinates.coordinatesContainer.findViewById(1002)).getText().toString())
                    + StreamUtils.parseDouble(((EditText) this.coordinates.coordinatesContainer.findViewById(1003)).getText().toString()) / 60.0d;
            // Minutes are divided by 60, so 48 and 30 give 48.5. An empty field reads as 0.
            double lon = StreamUtils.parseDouble(((EditText) this.coordinates.coordinatesContainer.findViewById(1005)).getText().toString())
                    + StreamUtils.parseDouble(((EditText) this.coordinates.coordinatesContainer.findViewById(1006)).getText().toString()) / 60.0d;
            // The fields hold magnitudes; the sign comes from the S and W spinner entries.
            if (((Spinner) this.coordinates.coordinatesContainer.findViewById(1001)).getSelectedItemPosition() == 1) lat = -lat;
            if (((Spinner) this.coordinates.coordinatesContainer.findViewById(1004)).getSelectedItemPosition() == 1) lon = -lon;
            // Only a changed point triggers recomputation; if both parsed values equal the stored
            // ones, nothing is written and the view is not refreshed.
            if (this.coordinates.longitude != lon || this.coordinates.latitude != lat) {
                this.coordinates.latitude = lat;
                this.coordinates.longitude = lon;
                // azimuth (degrees) and distance (km) from the current centre to the entered point
                double curLon = AppContext.getMapView().getCenter().getLongitude() * 3.141592653589793d / 180.0d;
                double curLat = AppContext.getMapView().getCenter().getLatitude() * 3.141592653589793d / 180.0d;
                // Initial bearing on a sphere, with y and x as the east and north parts; atan2
                // yields -180..180, not 0..360. With the centre at 0,0 and the point at 0,-1, y =
                // sin(-1°) < 0 and x = 0, so the azimuth is -90.
                double y = Math.sin(this.coordinates.longitude * 3.141592653589793d / 180.0d - curLon)
                        * Math.cos(this.coordinates.latitude * 3.141592653589793d / 180.0d);
                double x = Math.cos(curLat) * Math.sin(this.coordinates.latitude * 3.141592653589793d / 180.0d) - Math.sin(curLat)
                        * Math.cos(this.coordinates.latitude * 3.141592653589793d / 180.0d)
                        * Math.cos(curLon - this.coordinates.longitude * 3.141592653589793d / 180.0d);
                this.coordinates.azimuth = Math.atan2(y, x) * 180.0d / 3.141592653589793d;
                // Distance is a flat approximation, not the great-circle formula: the longitude
                // gap is shrunk by the cosine of the mean latitude, and the two gaps form a right
                // triangle scaled by 6371.01. At 60° latitude a 1° longitude gap counts half as
                // much as 1° of latitude.
                double dLon = (this.coordinates.longitude * 3.141592653589793d / 180.0d - curLon)
                        * Math.cos((curLat + this.coordinates.latitude * 3.141592653589793d / 180.0d) / 2.0d);
                double dLat = this.coordinates.latitude * 3.141592653589793d / 180.0d - curLat;
                this.coordinates.distance = Math.sqrt(dLon * dLon + dLat * dLat) * 6371.01d;
                this.coordinates.updateCoordinatesView();
            }
        } else if (this.coordinates.azimuth != StreamUtils.parseDouble(((EditText) this.coordinates.coordinatesContainer.findViewById(1015)).getText().toString())
                || this.coordinates.distance != StreamUtils.parseDouble(((EditText) this.coordinates.coordinatesContainer.findViewById(1016)).getText().toString())) {
            // Reached when 1015 is enabled and either parsed value differs from the stored one;
            // the fields are parsed again here to store them.
            this.coordinates.azimuth = StreamUtils.parseDouble(((EditText) this.coordinates.coordinatesContainer.findViewById(1015)).getText().toString());
            this.coordinates.distance = StreamUtils.parseDouble(((EditText) this.coordinates.coordinatesContainer.findViewById(1016)).getText().toString());
            // destination point from the current centre, the azimuth and the distance
            double az = this.coordinates.azimuth * 3.141592653589793d / 180.0d;
            // Kilometres divided by the radius give the angle at the Earth's centre in radians.
            double angularDistance = this.coordinates.distance / 6371.01d;
            double curLon = AppContext.getMapView().getCenter().getLongitude() * 3.141592653589793d / 180.0d;
            double curLat = AppContext.getMapView().getCenter().getLatitude() * 3.141592653589793d / 180.0d;
            // With the centre at 0,0, azimuth 90 and a distance of 111.2 km, the angle is about
            // 0.01745 rad and cos(az) is 0, so the latitude stays 0.
            double lat = Math.asin(Math.sin(curLat) * Math.cos(angularDistance) + Math.cos(curLat) * Math.sin(angularDistance) * Math.cos(az));
            // longitude normalised to -pi..pi
            double lon = (Math.atan2(Math.sin(az) * Math.sin(angularDistance) * Math.cos(curLat),
                    Math.cos(angularDistance) - Math.sin(curLat) * Math.sin(lat)) + curLon + 9.42477796076938d) % 6.283185307179586d
                    - 3.141592653589793d;
            // The normalisation adds 3π, takes the remainder by 2π and subtracts π; the sum is at
            // least -2π, so the remainder never goes negative. A raw 3.5 rad becomes 12.92 % 6.28
            // = 0.36, minus π gives -2.78 rad.
            this.coordinates.longitude = lon * 180.0d / 3.141592653589793d;
            this.coordinates.latitude = 180.0d * lat / 3.141592653589793d;
            // Refreshes the fields from the four values just written.
            this.coordinates.updateCoordinatesView();
        }
    }
}
