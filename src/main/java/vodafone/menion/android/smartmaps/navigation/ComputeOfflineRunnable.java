/*
 * Runs the offline route search on a background thread that computeRoute starts, and clears the
 * shared computing flag once the search returns.
 */
package vodafone.menion.android.smartmaps.navigation;

import vodafone.menion.android.smartmaps.geoData.GpsTrack;

class ComputeOfflineRunnable implements Runnable {
	
	private final GpsTrack n;
	private final int criterium;
	private final float bearing;
	private final int flag;

	ComputeOfflineRunnable(GpsTrack n, int criterium, float bearing, int flag) {
		super();
		this.n = n;
		this.criterium = criterium;
		this.bearing = bearing;
		this.flag = flag;
	}

	@Override
	public void run() {
		RouteManager.computeOffline2(n, criterium, bearing, flag);
		// Reached after every return path of computeOffline2, including its early ones, so
		// isComputing stays true for the whole search that computeRoute began.
		RouteManager.computing = false;
	}
		
}
