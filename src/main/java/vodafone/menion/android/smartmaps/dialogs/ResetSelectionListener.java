/*
 * Restores the saved secondaryDialog as the service's current dialog and shows it again with
 * showDialog2(false, null).
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class ResetSelectionListener implements DialogInterface.OnClickListener {
	final GeocachingService owner;

	ResetSelectionListener(GeocachingService caller) {
		owner = caller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog = owner.secondaryDialog;
		owner.showDialog2(false, null);
	}
}
