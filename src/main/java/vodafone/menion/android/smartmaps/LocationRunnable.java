/*
 * Holds a location captured when it is created and passes it to the action bar helper's
 * onLocationChanged2 when run, so an update can be handed over as a queued task.
 */
package vodafone.menion.android.smartmaps;

import android.location.Location;

class LocationRunnable implements Runnable {
    final MainSmartMaps activity;
    private final Location location;

    LocationRunnable(MainSmartMaps activity, Location location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run() {
        this.activity.actionBarHelper.onLocationChanged2(this.location);
    }
}
