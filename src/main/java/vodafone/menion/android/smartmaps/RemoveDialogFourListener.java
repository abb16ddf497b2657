/*
 * Calls removeDialog(4) on the activity, dropping managed dialog 4 so a later showDialog(4) builds
 * it anew.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

class RemoveDialogFourListener implements android.content.DialogInterface.OnClickListener {

	final MainSmartMaps activity;

	RemoveDialogFourListener(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.removeDialog(4);
	}

}
