/*
 * Looks up an address for the given coordinates with Android's Geocoder and, on a hit, posts
 * GeocodeAddressFillRunnable to fill SavePlace's fields on the UI thread. Only the first result is
 * asked for and used. A lookup failure is logged and reported as an internet connection problem,
 * and once the lookup has been attempted, GeocodeDismissRunnable is posted to close the progress
 * dialog whatever the outcome.
 */
package vodafone.menion.android.smartmaps.gui;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class ReverseGeocodeRunnable implements Runnable {
    final SavePlace owner;
    private final double latitude;
    private final double longitude;

    ReverseGeocodeRunnable(final SavePlace savePlace, final double latitude, final double longitude) {
        this.owner = savePlace;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        try {
            final Geocoder geocoder = new Geocoder(this.owner);
            // The Location is built from the map centre and then given the target latitude and
            // longitude, which are the only values the lookup reads from it.
            final Location location = new Location(AppContext.getMapView().getCenter());
            location.setLatitude(this.latitude);
            location.setLongitude(this.longitude);

            try {
                List addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // A null or empty result list leaves the fields untouched; the dialog still closes
                // through the finally block.
                if ((addresses != null) && (addresses.size() > 0)) {
                    Address address = (Address) addresses.get(0);
                    this.owner.runOnUiThread(new GeocodeAddressFillRunnable(this, address));
                }
            } catch (Exception e) {
                Logger.error(SavePlace.TAG, "search on Google, e:" + e.toString());
                NotificationHelper.showInternetConnectionProblem();
            } finally {
                this.owner.runOnUiThread(new GeocodeDismissRunnable(this));
            }
        } catch (Exception e) {
        }
    }
}
