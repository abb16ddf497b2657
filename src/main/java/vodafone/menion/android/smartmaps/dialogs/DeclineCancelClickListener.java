/*
 * Declines the cancel question from CancelDownloadListener and calls showDialog2(false, null) on
 * the service, passing null where other callers pass a cancel listener.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class DeclineCancelClickListener implements DialogInterface.OnClickListener {
	final CancelDownloadListener owner;

	DeclineCancelClickListener(CancelDownloadListener caller) {
		owner = caller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.showDialog2(false, null);
	}
}
