/*
 * Each time the dialog appears, sets its title to the map center from AppContext.getMapView(),
 * with latitude and longitude formatted by StreamUtils on two lines. The dialog passed in must be
 * an AlertDialog, or the cast throws.
 */
package vodafone.menion.android.smartmaps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class LocationTitleShowListener implements DialogInterface.OnShowListener {

	final MainSmartMaps activity;

	LocationTitleShowListener(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		Location loc = AppContext.getMapView().getCenter();
		double lat = loc.getLatitude();
		double lon = loc.getLongitude();
		((AlertDialog) dialog).setTitle(StreamUtils.formatLatitude(lat) + "\n" + StreamUtils.formatLongitude(lon));
	}

}
