/*
 * Button of the nothing-checked error. It puts the saved list dialog back as the service's dialog
 * and shows it again with the original cancel listener.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class ListDiscardClickListener implements DialogInterface.OnClickListener {
	final ListConfirmClickListener owner;
	private final DialogInterface.OnCancelListener listener;

	ListDiscardClickListener(ListConfirmClickListener caller, DialogInterface.OnCancelListener onCancelListener) {
		owner = caller;
		listener = onCancelListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.owner.dialog = owner.owner.owner.secondaryDialog;
		owner.owner.owner.showDialog2(false, listener);
	}
}
