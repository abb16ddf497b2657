/*
 * Calls removeDialog(3) on the activity, dropping managed dialog 3 so a later showDialog(3) builds
 * it anew.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

class RemoveDialogThreeListener implements android.content.DialogInterface.OnClickListener {

	final MainSmartMaps activity;

	RemoveDialogThreeListener(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.removeDialog(3);
	}

}
