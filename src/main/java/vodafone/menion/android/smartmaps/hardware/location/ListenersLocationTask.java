/*
 * Posted to the UI thread at the end of LocationState.processLocation, it delivers the accepted
 * location to each listener, reading the listener list as it stands when the task runs.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.location.Location;

class ListenersLocationTask implements Runnable {

    final LocationState state;
    private final Location location;

    ListenersLocationTask(LocationState state, Location location) {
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
