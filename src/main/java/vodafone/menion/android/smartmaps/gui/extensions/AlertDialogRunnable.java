/*
 * Builds and shows a non-cancelable alert dialog with a custom title, a message and at most two
 * buttons. GuiDialogs posts it with runOnUiThread, so the dialog is built on the UI thread.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class AlertDialogRunnable implements Runnable {
	private final Activity activity;
	private final String title;
	private final String message;
	private final DialogInterface.OnClickListener positiveListener;
	private final String positiveText;
	private final DialogInterface.OnClickListener negativeListener;
	private final String negativeText;

	AlertDialogRunnable(Activity activity, String title, String message,
			DialogInterface.OnClickListener positiveListener,
			String positiveText,
			final DialogInterface.OnClickListener negativeListener,
			final String negativeText) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.positiveListener = positiveListener;
		this.positiveText = positiveText;
		this.negativeListener = negativeListener;
		this.negativeText = negativeText;
	}

	@Override
	public void run() {
		AlertDialog dlg = new AlertDialog.Builder(activity)
				.setCustomTitle(GuiDialogs.createTitleView(activity, null, title, false))
				.setMessage(message).create();
		// A button is added only when its listener is non-null. Passing a null listener drops that
		// button whatever its label, which is how the info and error dialogs end up with only a
		// close button.
		if (positiveListener != null)
			dlg.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
		if (negativeListener != null)
			dlg.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
		// Neither the back key nor a touch outside closes the dialog, so one of its buttons must
		// be pressed.
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setOwnerActivity(activity);

		dlg.show();
	}
}
