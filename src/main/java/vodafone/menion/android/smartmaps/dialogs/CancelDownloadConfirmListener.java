/*
 * Handles "yes" on the cancel-download question from the result list's Cancel button. It follows
 * ListCancelClickListener and GeocacheListDialogTask up to GeocachingService, then calls
 * runAction(0).
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class CancelDownloadConfirmListener implements DialogInterface.OnClickListener {
	final ListCancelClickListener owner;

	CancelDownloadConfirmListener(ListCancelClickListener caller) {
		owner = caller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.owner.runAction(0);
	}
}
