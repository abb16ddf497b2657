/*
 * Cancel button of the found-geocache list: instead of closing at once, it asks whether to cancel
 * downloading.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class ListCancelClickListener implements DialogInterface.OnClickListener {
	final GeocacheListDialogTask owner;
	private final Activity activity;
	private final DialogInterface.OnCancelListener listener;

	ListCancelClickListener(GeocacheListDialogTask caller, Activity activity2,
			DialogInterface.OnCancelListener onCancelListener) {
		owner = caller;
		activity = activity2;
		listener = onCancelListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Yes goes to CancelDownloadConfirmListener. No goes to CancelDownloadRetryListener, which
		// receives the activity and the original cancel listener to keep the chain going.
		GuiDialogs.showQuestion(activity, R.string.qei_cancel_downloading,
				new CancelDownloadConfirmListener(this), new CancelDownloadRetryListener(
						this, activity, listener));
	}
}
