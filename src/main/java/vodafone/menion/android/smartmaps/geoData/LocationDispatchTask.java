/*
 * Passes one location to the app's location state when run; RouteSimulator posts one task to the
 * UI thread for each simulated step.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.location.Location;

import vodafone.menion.android.smartmaps.utils.AppContext;

class LocationDispatchTask implements Runnable {

    final RouteSimulator simulator;
    private final Location location;

    LocationDispatchTask(RouteSimulator simulator, Location location) {
        this.simulator = simulator;
        this.location = location;
    }

    @Override
    public void run() {
        AppContext.getLocationState().updateLocation(location);
    }

}
