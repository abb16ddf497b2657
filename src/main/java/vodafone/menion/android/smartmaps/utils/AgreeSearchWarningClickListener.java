/*
 * Dialog button handler that, on any press, shows the internet-use warning tied to the
 * online-search consent key and passes a callback that opens the activity's search UI.
 */
package vodafone.menion.android.smartmaps.utils;

import android.app.Activity;
import android.content.DialogInterface;

class AgreeSearchWarningClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	AgreeSearchWarningClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NotificationHelper.showInternetDialog(activity,
				"KEY_B_SHOW_NET_WARNING_ONLINE_SEARCH_AGREED", new SearchRequestAgreedCallback(this, activity));
	}
}
