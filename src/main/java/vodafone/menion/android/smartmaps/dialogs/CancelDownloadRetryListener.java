/*
 * Handles "no" on the cancel question raised from the result list's Cancel button by having the
 * service show its dialog again.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

class CancelDownloadRetryListener implements DialogInterface.OnClickListener {
	final ListCancelClickListener owner;
	private final Activity activity;
	private final DialogInterface.OnCancelListener listener;

	CancelDownloadRetryListener(ListCancelClickListener caller, Activity activity2,
			DialogInterface.OnCancelListener onCancelListener) {
		owner = caller;
		activity = activity2;
		listener = onCancelListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// owner.owner.owner leads from ListCancelClickListener through GeocacheListDialogTask to
		// GeocachingService. The new DownloadCancelListener asks the same question again if this
		// dialog is cancelled.
		owner.owner.owner.showDialog2(false, new DownloadCancelListener(this, activity, listener));
	}
}
