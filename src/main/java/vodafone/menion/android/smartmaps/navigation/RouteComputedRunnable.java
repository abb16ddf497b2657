/*
 * Finishes a wait for a location on the UI thread. It replaces the planner's points with the start
 * and target, ends the waiting thread, and computes the route in navigate mode.
 */
package vodafone.menion.android.smartmaps.navigation;

import android.location.Location;

import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.utils.AppContext;

class RouteComputedRunnable implements Runnable {
	RouteComputedRunnable(DelayedRouteComputation parent, Waypoint start, Waypoint target, GpsTrack n, int criterium, Location loc) {
		super();
		this.parent = parent;
		this.start = start;
		this.target = target;
		this.n = n;
		this.criterium = criterium;
		this.loc = loc;
	}

	final DelayedRouteComputation parent;
	private final int criterium;
	private final GpsTrack n;
	private final Location loc;
	private final Waypoint target;
	private final Waypoint start;

	@Override
	public void run() {
		// replace the current points with start and target
		AppContext.getPlannerContent().clearTrack();
		AppContext.getPlannerContent().addPoint(start);
		AppContext.getPlannerContent().addPoint(target);

		// Nulling routeThread here also removes the waiting button through clearWaitingView.
		RouteManager.stopThread();

		// Flag 1 makes onRouteReady start navigation. The location's bearing is passed so the
		// search can use the current heading of travel.
		RouteManager.computeRoute(n, criterium, loc.getBearing(), 1);
	}
}
