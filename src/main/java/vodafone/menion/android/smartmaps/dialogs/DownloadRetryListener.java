/*
 * Handles "no" on the repeated cancel question. It walks the owner chain to GeocachingService and
 * calls showDialog2(true, listener) with the result list's original cancel listener.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class DownloadRetryListener implements DialogInterface.OnClickListener {
	final DownloadCancelListener owner;
	private final DialogInterface.OnCancelListener listener;

	DownloadRetryListener(DownloadCancelListener caller, DialogInterface.OnCancelListener onCancelListener) {
		owner = caller;
		listener = onCancelListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.owner.owner.owner.showDialog2(true, listener);
	}
}
