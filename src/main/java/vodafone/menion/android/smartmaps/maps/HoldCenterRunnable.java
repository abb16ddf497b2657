/*
 * Background loop that re-centers the map on the device location once the user has left the map
 * alone for more than three seconds. Every 250 ms it checks the time since the last user action
 * and the location provider. When it centers, it redraws and turns centering on, then clears the
 * controller's holdCenterThread.
 */
package vodafone.menion.android.smartmaps.maps;

import android.location.Location;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

class HoldCenterRunnable implements Runnable {
	
	final MapContentController mapContent;

	HoldCenterRunnable(MapContentController mapContent) {
		this.mapContent = mapContent;
	}

	@Override
	public void run() {
		try {
			Thread current = Thread.currentThread();
			// Setting holdCenterThread to another thread or to null from outside ends this loop at
			// its next check.
			while ((mapContent.holdCenterThread == current) && (AppContext.getApplication() != null)) {

				Location curr = AppContext.getLocationState().getLastLocation();
				// Only fixes from the "gps", "network" or "SIMULATE_LOCATION" providers qualify.
				// For example, a last action at 10000 ms and a current time of 13001 ms gives 3001
				// > 3000, so the map is centered.
				if (((System.currentTimeMillis() - mapContent.lastUserActionTime) > 3000) && (curr.getProvider().equals("gps")
						|| curr.getProvider().equals("network") || curr.getProvider().equals("SIMULATE_LOCATION"))) {
					mapContent.centerOn(AppContext.getLocationState().getLastLocation());

					mapContent.redraw();
					mapContent.centering = true;
					break;
				} else {
					Thread.sleep(250);
				}
			}
			mapContent.holdCenterThread = null;
		} catch (Exception e) {
			Logger.error(MapContentController.TAG, "startHoldCenter()", e);
		}
	}

}
