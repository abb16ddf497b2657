/*
 * Ends navigation on the UI thread: it drops simulated location, returns to panel 0, restores the
 * map options loadSettings saved, and stops any route simulation.
 */
package vodafone.menion.android.smartmaps.navigation;

import vodafone.menion.android.smartmaps.utils.AppContext;

class NavigationStopRunnable implements Runnable {
	@Override
	public void run() {
		AppContext.getLocationState().setSimulated(false);
		AppContext.getNavigationListener().stop();
		AppContext.getMainSmartMaps().setPanel(0);

		RouteManager.applySettings();

		// currentRoute may already be null here, because clearRoute nulls it right after posting
		// this runnable.
		if(RouteManager.currentRoute != null) RouteManager.currentRoute.stopSimulation();
	}
}
