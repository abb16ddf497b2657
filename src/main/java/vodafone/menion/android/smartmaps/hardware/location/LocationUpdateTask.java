/*
 * Stamps a location with the current time and feeds it to LocationState.processLocation, whose
 * speed-spike and track checks compare fix times.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.location.Location;

import vodafone.menion.android.smartmaps.utils.AppContext;

class LocationUpdateTask implements Runnable {

    private final Location location;

    LocationUpdateTask(Location location) {
        this.location = location;
    }

    @Override
    public void run() {
        location.setTime(System.currentTimeMillis());
        AppContext.getLocationState().processLocation(location);
    }
}
