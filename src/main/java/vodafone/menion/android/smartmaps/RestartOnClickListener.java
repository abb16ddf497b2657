/*
 * Calls setNavigationItem(1); item 1 is the value ExitDialogRunnable maps to its non-cancelable
 * forced-exit message.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

class RestartOnClickListener implements DialogInterface.OnClickListener {

	final MainSmartMaps activity;

	RestartOnClickListener(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.setNavigationItem(1);
	}

}
