/*
 * Acts on the OK button of the exit dialog built by ExitDialogRunnable, branching on the
 * activity's navigationItem. Values 0 and 1 show a short toast first if the aero-mode setting is
 * on; 0 to 4 then set restartRequested and finish the activity. Value 5 opens smartmaps.apk from
 * app storage with the package-installer MIME type, and any other value does nothing.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;

class ExitDialogOkListener implements DialogInterface.OnClickListener {

	final ExitDialogRunnable parent;

	ExitDialogOkListener(ExitDialogRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		if (parent.activity.navigationItem == 0 || parent.activity.navigationItem == 1) {
			if (Settings.getBoolean("VALUE_AERO_MODE", false)) {
				NotificationHelper.showToastShortRes(R.string.pref_deactivation_aero);
			}
			parent.activity.restartRequested = true;
			parent.activity.finish();
		}
		else if (parent.activity.navigationItem == 2 || parent.activity.navigationItem == 3
				|| parent.activity.navigationItem == 4) {
			parent.activity.restartRequested = true;
			parent.activity.finish();
		}
		else if (parent.activity.navigationItem == 5) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(SmartMapsStorage.getFile("/smartmaps.apk")),
					"application/vnd.android.package-archive");
			parent.activity.startActivity(intent);
			// Item 1 is the value ExitDialogRunnable maps to the forced-exit message with no
			// cancel button.
			parent.activity.setNavigationItem(1);
		}
	}

}
