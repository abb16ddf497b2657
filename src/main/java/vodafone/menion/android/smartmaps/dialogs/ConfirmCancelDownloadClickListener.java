/*
 * Confirms the cancel question asked by CancelDownloadListener by calling runAction(0) on the
 * GeocachingService that listener holds.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class ConfirmCancelDownloadClickListener implements DialogInterface.OnClickListener {
	final CancelDownloadListener owner;

	ConfirmCancelDownloadClickListener(CancelDownloadListener caller) {
		owner = caller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.runAction(0);
	}
}
