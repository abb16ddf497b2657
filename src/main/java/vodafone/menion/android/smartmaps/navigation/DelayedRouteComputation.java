/*
 * Waits on its own thread for a location and then builds a two-point track from that location to
 * the target. RouteManager.computeToPoint starts it and stores the thread in
 * RouteManager.routeThread. It keeps polling only while that field still points at this thread, so
 * stopThread, or a newer computeToPoint call, ends the wait. Once a fix exists, it hands the track
 * to the UI thread through RouteComputedRunnable. Any exception is logged and the waiting button
 * is removed.
 */
package vodafone.menion.android.smartmaps.navigation;

import android.location.Location;

import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

class DelayedRouteComputation implements Runnable {

	private final Waypoint target;
	private final int criterium;

	DelayedRouteComputation(Waypoint target, int criterium) {
		this.target = target;
		this.criterium = criterium;
	}

	@Override
	public void run() {
		try {
			RouteManager.showWaiting();

			// The loop exits as soon as routeThread is nulled or replaced, so a cancelled wait
			// never posts a route.
			while (Thread.currentThread()==RouteManager.routeThread) {

				// Either a GPS fix or a network-provider location is enough to continue.
				if (!AppContext.getLocationState().isGpsFix()
						&& !AppContext.getLocationState().usesNetworkProvider()) {
					// no location fix yet

					Thread.sleep(1000);
					continue;
				}

				// Track order is start first, then target, which sets the direction the route is
				// computed in.
				GpsTrack n = new GpsTrack();
				Location loc = AppContext.getLocationState().getLastLocation();
				Waypoint start = new Waypoint(StreamUtils.formatLatitude(
						loc.getLatitude())
						+ ";"
						+ StreamUtils.formatLongitude(loc.getLongitude()));
				start.setLocation(loc, true);
				start.addParameter2(String.valueOf(2), 4);
				n.addItem(start);
				n.addItem(target);

				// Planner and route work is posted to the UI thread, and the break ends this
				// thread's work after a single hand-off.
				AppContext.getMainSmartMaps().runOnUiThread(new RouteComputedRunnable(this, start, target, n, criterium, loc));
				break;
			}
		} catch (Exception e) {
			Logger.error("RouteManager", "computeToPointDelayed()", e);
			RouteManager.clearWaitingView();
		}
	}
}
