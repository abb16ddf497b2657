/*
 * Reacts to the longitude hemisphere spinner. It negates the stored longitude when its sign
 * disagrees with the selection (position 1 negative, 0 positive). It then recomputes azimuth and
 * distance from the map centre and calls updateCoordinatesView. The second branch repeats the
 * first branch's math for the opposite flip, so a change to the formulas must be made in both.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import vodafone.menion.android.smartmaps.utils.AppContext;

class LongitudeSignSelectedListener implements AdapterView.OnItemSelectedListener {

    /**
     * Screen object whose longitude is flipped and whose azimuth and distance are recomputed.
     */
    final GetCoordinates coordinates;

    LongitudeSignSelectedListener(GetCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Zero longitude satisfies either test and is negated to -0.0 on position 1, still causing
        // recomputation. A selection that matches the current sign leaves everything untouched.
        if (this.coordinates.longitude >= 0.0d && i == 1) {
            this.coordinates.longitude *= -1.0d;
            double curLon = AppContext.getMapView().getCenter().getLongitude() * 3.141592653589793d / 180.0d;
            double curLat = AppContext.getMapView().getCenter().getLatitude() * 3.141592653589793d / 180.0d;
            // With the centre at 0,10 and the point flipped from 0,10 to 0,-10, y = sin(-20°) < 0
            // and x = 0, so the azimuth is -90.
            double y = Math.sin(this.coordinates.longitude * 3.141592653589793d / 180.0d - curLon)
                    * Math.cos(this.coordinates.latitude * 3.141592653589793d / 180.0d);
            double x = Math.cos(curLat) * Math.sin(this.coordinates.latitude * 3.141592653589793d / 180.0d) - Math.sin(curLat)
                    * Math.cos(this.coordinates.latitude * 3.141592653589793d / 180.0d)
                    * Math.cos(curLon - this.coordinates.longitude * 3.141592653589793d / 180.0d);
            this.coordinates.azimuth = Math.atan2(y, x) * 180.0d / 3.141592653589793d;
            // For that flip dLon is -0.349 rad and dLat 0, so the distance comes to about 2224 km.
            double dLon = (this.coordinates.longitude * 3.141592653589793d / 180.0d - curLon)
                    * Math.cos((curLat + this.coordinates.latitude * 3.141592653589793d / 180.0d) / 2.0d);
            double dLat = this.coordinates.latitude * 3.141592653589793d / 180.0d - curLat;
            // The longitude difference is scaled by the cosine of the mean latitude,
            // which is 1 at the equator, so 1° there gives about 111.2 km.
            this.coordinates.distance = Math.sqrt(dLon * dLon + dLat * dLat) * 6371.01d;
            this.coordinates.updateCoordinatesView();
        } else if (this.coordinates.longitude <= 0.0d && i == 0) {
            // Position 0 with a longitude at or below zero makes it non-negative; the
            // recomputation that follows is the same as above.
            this.coordinates.longitude *= -1.0d;
            double curLon = AppContext.getMapView().getCenter().getLongitude() * 3.141592653589793d / 180.0d;
            double curLat = AppContext.getMapView().getCenter().getLatitude() * 3.141592653589793d / 180.0d;
            double y = Math.sin(this.coordinates.longitude * 3.141592653589793d / 180.0d - curLon)
                    * Math.cos(this.coordinates.latitude * 3.141592653589793d / 180.0d);
            double x = Math.cos(curLat) * Math.sin(this.coordinates.latitude * 3.141592653589793d / 180.0d) - Math.sin(curLat)
                    * Math.cos(this.coordinates.latitude * 3.141592653589793d / 180.0d)
                    * Math.cos(curLon - this.coordinates.longitude * 3.141592653589793d / 180.0d);
            this.coordinates.azimuth = Math.atan2(y, x) * 180.0d / 3.141592653589793d;
            double dLon = (this.coordinates.longitude * 3.141592653589793d / 180.0d - curLon)
                    * Math.cos((curLat + this.coordinates.latitude * 3.141592653589793d / 180.0d) / 2.0d);
            double dLat = this.coordinates.latitude * 3.141592653589793d / 180.0d - curLat;
            this.coordinates.distance = Math.sqrt(dLon * dLon + dLat * dLat) * 6371.01d;
            // Refreshes the fields after the flip.
            this.coordinates.updateCoordinatesView();
        }
    }

    /**
     * No selection keeps the longitude, azimuth and distance as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
