/*
 * Runs once the user accepts the internet-use dialog opened by NetWarningOkListener, and starts
 * the online route computation with the track and parameters both classes carry.
 */
package vodafone.menion.android.smartmaps.navigation;

import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;

class NetWarningAgreedCallback extends ExpandableAction {

	final NetWarningOkListener parent;
	private final int criterium;
	private final float bearing;
	private final int flag;
	private final GpsTrack track;

	NetWarningAgreedCallback(NetWarningOkListener expr, GpsTrack expr1, int i, float f, int j) {
		super();
		parent = expr;
		track = expr1;
		criterium = i;
		bearing = f;
		flag = j;
	}

	@Override
	public void execute() {
		RouteManager.computeOnline(track, criterium, bearing, flag);
	}
}
