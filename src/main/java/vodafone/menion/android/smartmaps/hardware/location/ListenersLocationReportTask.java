/*
 * Posted to the UI thread by LocationState.postLocationToUi, it hands one location to each
 * registered listener in priority order, without any of the filtering done by processLocation.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.location.Location;

class ListenersLocationReportTask implements Runnable {

    final LocationState state;
    private final Location location;

    ListenersLocationReportTask(LocationState state, Location location) {
        this.state = state;
        this.location = location;
    }

    @Override
    public void run() {
        for (int i = 0; i < state.listeners.size(); i++) {
            ((LocationChangeListener) state.listeners.get(i)).onLocationChanged2(location);
        }
    }
}
