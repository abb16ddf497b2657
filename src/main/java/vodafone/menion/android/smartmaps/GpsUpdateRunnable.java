/*
 * When run, passes the location state's last location to the activity's map panel; the location is
 * read at run time, not when the runnable is created.
 */
package vodafone.menion.android.smartmaps;

import vodafone.menion.android.smartmaps.utils.AppContext;

class GpsUpdateRunnable implements Runnable {
    final MainSmartMaps activity;

    GpsUpdateRunnable(MainSmartMaps activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.mapPanel.updateLocation(AppContext.getLocationState().getLastLocation());
    }
}
