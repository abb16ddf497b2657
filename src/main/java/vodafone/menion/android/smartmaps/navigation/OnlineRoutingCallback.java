/*
 * Callback for the internet-use dialog on the unlicensed path of computeRoute, and runs
 * computeOnline with the track, criterium, bearing and flag captured at construction.
 */
package vodafone.menion.android.smartmaps.navigation;

import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;

class OnlineRoutingCallback extends ExpandableAction {
	private final int criterium;
	private final float bearing;
	private final int flag;
	private final GpsTrack n;

	OnlineRoutingCallback(GpsTrack n, int i, float f, int j) {
		super();
		this.n = n;
		criterium = i;
		bearing = f;
		flag = j;
	}

	@Override
	public void execute() {
		RouteManager.computeOnline(n, criterium, bearing, flag);
	}
}
