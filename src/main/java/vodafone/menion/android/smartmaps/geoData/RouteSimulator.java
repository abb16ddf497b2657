/*
 * Replays a recorded track as if it came from GPS. It marks the location state as simulated, then
 * walks the track points at one per second, fills in missing bearing and speed from the next
 * point, and posts each point to the UI thread. Clearing the simulated flag elsewhere stops the
 * loop before the next point.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.location.Location;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.GeoUtils;

class RouteSimulator implements Runnable {

    final SimulateCallback owner;
    private final GpsTrack route;

    RouteSimulator(SimulateCallback vrchol, GpsTrack rota) {
        owner = vrchol;
        route = rota;
    }

    @Override
    public void run() {
        AppContext.getLocationState().setSimulated(true);

        int routLen = route.getPoints().size();
        for (int i = 0; i < routLen; i++) {
            if (!AppContext.getLocationState().isSimulated()) return;

            // The track's own Location objects are changed in place: their provider, and possibly
            // their bearing and speed.
            Location location = (Location) route.getPoints().get(i);
            location.setProvider("SIMULATE_LOCATION");
            if (i < routLen - 1) {
                Location next = (Location) route.getPoints().get(i + 1);
                long delta = next.getTime() - location.getTime();
                // Falls back to one second when two timestamps are equal or more than a minute
                // apart. Example: points 50 apart with a delta of 5000 ms get speed 50 / 5 = 10.
                if (delta == 0 || delta > 60000) {
                    delta = 1000;
                }

                if (location.getBearing() == 0.0f) {
                    location.setBearing(location.bearingTo(next));
                }

                if (location.getSpeed() == 0.0f) {
                    float distance = GeoUtils.distanceFloat(location, next);
                    location.setSpeed(distance / (delta / 1000f));
                }
            }

            AppContext.getMainSmartMaps().runOnUiThread(new LocationDispatchTask(this, location));

            try {
                // Points are posted at a fixed one-second pace, whatever the recorded delta.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
