/*
 * Runs on the UI thread for LocationState.notifySatellites and hands the same satellite list,
 * possibly null, to each listener with type 4.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import java.util.ArrayList;

class SatellitesNotifyTask implements Runnable {

    final LocationState state;
    private final ArrayList satellites;

    SatellitesNotifyTask(LocationState state, ArrayList satellites) {
        this.state = state;
        this.satellites = satellites;
    }

    @Override
    public void run() {
        for (int i = 0; i < state.listeners.size(); i++) {
            ((LocationChangeListener) state.listeners.get(i)).onSatellitesChanged(4, satellites);
        }
    }
}
