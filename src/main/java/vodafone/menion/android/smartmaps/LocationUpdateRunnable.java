/*
 * When run, passes the captured location to the action bar helper and also stores it in the static
 * MapContentController.currentLocation, so both hold the same value after each run.
 */
package vodafone.menion.android.smartmaps;

import android.location.Location;

import vodafone.menion.android.smartmaps.maps.MapContentController;

class LocationUpdateRunnable implements Runnable {
    final MainSmartMaps activity;
    private final Location location;

    LocationUpdateRunnable(MainSmartMaps activity, Location location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run() {
        this.activity.actionBarHelper.setCurrentLocation(this.location);
        MapContentController.currentLocation = this.location;
    }
}
