/*
 * Cancel button of the search menu. It calls cancel on the dialog, so the dialog's cancel path
 * runs instead of a bare dismiss.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class FindMenuCancelListener implements DialogInterface.OnClickListener {
	final FindMenuTask owner;

	FindMenuCancelListener(FindMenuTask caller) {
		owner = caller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
