/*
 * Confirms the entered point. It reads the inputs into the shared coordinates and picks a waypoint
 * name. It then centres the map and the location state on the point, stores the waypoint, redraws,
 * and closes the screen with result -1, the value Android uses for RESULT_OK.
 */
package vodafone.menion.android.smartmaps.gui;

import android.location.Location;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class ConfirmLocationClickListener implements View.OnClickListener {

    final GetCoordinates coordinates;
    /**
     * True when the name field supplies the waypoint name.
     */
    private final boolean useTypedInput;

    ConfirmLocationClickListener(GetCoordinates coordinates, boolean useTypedInput) {
        this.coordinates = coordinates;
        this.useTypedInput = useTypedInput;
    }

    @Override
    public void onClick(View v) {
        // Must run first, since every later step uses the latitude and longitude it fills in.
        this.coordinates.readCoordinatesInput();
        String wptName = null;
        if (this.useTypedInput) {
            wptName = this.coordinates.nameField.getText().toString();
        }
        // An empty typed name falls back to the formatted latitude and longitude joined by a
        // comma. Without typed input wptName stays null, and the resource string names the
        // waypoint instead.
        if (this.useTypedInput && wptName.length() == 0) {
            wptName = StreamUtils.formatLatitude(this.coordinates.latitude) + ", "
                    + StreamUtils.formatLongitude(this.coordinates.longitude);
        }
        Location location = new Location("bla");
        location.setLatitude(this.coordinates.latitude);
        location.setLongitude(this.coordinates.longitude);
        AppContext.getMapView().stopCentering();
        AppContext.getMapView().centerOn(location);
        AppContext.getLocationState().updateLocation(location);
        Waypoint wpt = new Waypoint(wptName != null ? wptName : ResourceStrings.getString2(R.string.coordinates));
        // The location is set before the waypoint is stored with flag 1, so the stored waypoint
        // carries the confirmed coordinates.
        wpt.setLocation(location, false);
        PouFileWriter.addWaypointToStickDb2(wpt, 1);
        AppContext.getMapView().redraw();
        this.coordinates.setResult(-1);
        this.coordinates.coordinatesContainer.clearFocus();
        this.coordinates.finish();
    }
}
