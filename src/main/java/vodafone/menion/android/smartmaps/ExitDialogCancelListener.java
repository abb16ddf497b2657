package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

/**
 * Cancel handler; the AlertDialog closes itself after any button click.
 */
class ExitDialogCancelListener implements DialogInterface.OnClickListener {

	final ExitDialogRunnable parent;

	ExitDialogCancelListener(ExitDialogRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// do nothing, just exit from this question screen
	}

}
