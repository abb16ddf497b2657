/*
 * Shows one shared loading dialog for a track load and is meant to run on the UI thread through
 * runOnUiThread.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.Activity;
import android.app.ProgressDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class TrackProgressRunnable implements Runnable {
	private final Activity activity;
	
	TrackProgressRunnable(Activity parent) {
		activity = parent;
	}
	
	@Override
	public void run() {
		// An existing dialog is left in place, so repeated loads do not stack dialogs.
		if (GpsTrack.progressDialog == null) {
			GpsTrack.progressDialog = ProgressDialog.show(activity, 
					ResourceStrings.getString2(R.string.working), 
					ResourceStrings.getString2(R.string.loading));
		}
	}
}
