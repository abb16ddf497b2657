/*
 * Runs on the UI thread each tick and pushes the simulator's current simulated location into the
 * app's location state.
 */
package vodafone.menion.android.smartmaps.geoData.route;

import vodafone.menion.android.smartmaps.utils.AppContext;

class RouteUiUpdater implements Runnable {
	final RouteSimulator simulator;
	
	RouteUiUpdater(RouteSimulator simulator) {
		this.simulator = simulator;
	}

	@Override
	public void run() {
		AppContext.getLocationState().updateLocation(
				simulator.route.simulatedPoint.getLocation());
	}
}
