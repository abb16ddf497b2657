/*
 * Reacts to its dialog being cancelled by asking the user, through GuiDialogs.showQuestion,
 * whether to cancel downloading.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class CancelDownloadListener implements DialogInterface.OnCancelListener {
	final GeocachingService owner;
	private final Activity activity;

	CancelDownloadListener(GeocachingService caller, Activity activity2) {
		owner = caller;
		activity = activity2;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The positive answer goes to ConfirmCancelDownloadClickListener and the negative to
		// DeclineCancelClickListener. Each reaches the service through this object's owner field.
		GuiDialogs.showQuestion(activity, R.string.qei_cancel_downloading, new ConfirmCancelDownloadClickListener(
				this), new DeclineCancelClickListener(this));
	}
}
