/*
 * Runs off the UI thread to look up a street address for the given coordinates on the
 * SavePlaceAzimuth screen. A found address is handed to ReverseGeocodeFillRunnable and the
 * progress dialog is always closed through ReverseGeocodeDismissRunnable, both posted to the UI
 * thread. A failed lookup logs the error and shows an internet connection problem notice.
 */
package vodafone.menion.android.smartmaps.gui;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class ReverseGeocodeRunnable2 implements Runnable {

    private final double latitude;
    private final double longitude;
    /**
     * The screen whose fields and progress dialog the posted runnables update.
     */
    final SavePlaceAzimuth azimuth;

    public ReverseGeocodeRunnable2(final SavePlaceAzimuth azimuth2, final double latitude, final double longitude) {
        azimuth=azimuth2;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void run() {
        try {
            // get geocoder
            Geocoder geocoder = new Geocoder(this.azimuth);
            // copy the current location and move it to the given coordinates
            Location loc = new Location(AppContext.getMapView().getCenter());
            // The copy keeps the map center's other data; only the coordinates are replaced.
            loc.setLatitude(this.latitude);
            loc.setLongitude(this.longitude);
            try {
                // and send call
                List<Address> res = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);

                // Only the first result is requested and used; a null or empty list leaves the
                // form unchanged.
                if(res != null && res.size() > 0) {
                    Address log1 = res.get(0);

                    azimuth.runOnUiThread(new ReverseGeocodeFillRunnable(this, log1));
                }
            } catch (Exception e1) {
                Logger.debug(azimuth.TAG,
                        "search on Google, e:" + e1.toString());
                // Any exception from the lookup is treated as a connection problem.
                NotificationHelper.showInternetConnectionProblem();
            } finally {
                // The finally block closes the dialog both after a result and after a failure.
                azimuth.runOnUiThread(new ReverseGeocodeDismissRunnable(this));
            }
        } catch (Exception e) {
        }
    }
}
