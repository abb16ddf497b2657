/*
 * Loads a saved route file on the UI thread and, if it parses, makes it the current route and
 * draws it.
 */
package vodafone.menion.android.smartmaps.navigation;

import vodafone.menion.android.smartmaps.geoData.route.Route;

class RouteLoadRunnable implements Runnable {

	private final String routePath;

	RouteLoadRunnable(String routePath) {
		this.routePath = routePath;
	}

	@Override
	public void run() {
		final Route n = Route.loadRouteFromFile(routePath);
		// A failed load leaves the existing currentRoute untouched.
		if(n != null) {
			RouteManager.currentRoute = n;
			RouteManager.currentRoute.showOnMap();
		}
	}
}
