/*
 * Confirms the repeated cancel question by calling runAction(0) on GeocachingService. The
 * five-step owner chain runs DownloadCancelListener, CancelDownloadRetryListener,
 * ListCancelClickListener, GeocacheListDialogTask, service.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class DownloadCancelConfirmListener implements DialogInterface.OnClickListener {
	final DownloadCancelListener owner;

	DownloadCancelConfirmListener(DownloadCancelListener caller) {
		owner = caller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.owner.owner.owner.runAction(0);
	}
}
