/*
 * Asks again whether to cancel downloading each time its dialog is cancelled. It is created after
 * the user has already answered "no" once to that question.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final CancelDownloadRetryListener owner;
	private final Activity activity;
	private final DialogInterface.OnCancelListener listener;

	DownloadCancelListener(CancelDownloadRetryListener caller, Activity activity2,
			DialogInterface.OnCancelListener onCancelListener) {
		owner = caller;
		activity = activity2;
		listener = onCancelListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Yes leads to DownloadCancelConfirmListener. No leads to DownloadRetryListener, which
		// carries the cancel listener first given to the result list rather than this one.
		GuiDialogs.showQuestion(activity, R.string.qei_cancel_downloading,
				new DownloadCancelConfirmListener(this), new DownloadRetryListener(this,
						listener));
	}
}
