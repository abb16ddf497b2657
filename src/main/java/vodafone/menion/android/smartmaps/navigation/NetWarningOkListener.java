/*
 * Handles one button of the question dialog that computeRoute shows when the offline routing file
 * is missing. It opens the internet-use dialog, and accepting that dialog leads to an online
 * computation through NetWarningAgreedCallback.
 */
package vodafone.menion.android.smartmaps.navigation;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class NetWarningOkListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialogInterface, int n) {
		// The preference key here is the same one used for the unlicensed online path in
		// computeRoute.
		NotificationHelper.showInternetDialog(Settings.getCurrentActivity(), 
				"KEY_B_SHOW_NET_WARNING_NAVIGATE_AGREED", 
				new NetWarningAgreedCallback(this, track, criterium, bearing, flag));
	}

	private final int criterium;
	private final float bearing;
	private final int flag;
	private final GpsTrack track;

	NetWarningOkListener(GpsTrack expr, int i, float f, int j) {
		super();
		track = expr;
		criterium = i;
		bearing = f;
		flag = j;
	}
}
