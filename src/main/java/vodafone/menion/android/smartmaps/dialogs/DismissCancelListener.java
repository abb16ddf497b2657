/*
 * Cancel handler that calls GeocachingService.runAction with action 0 on its service whenever the
 * dialog is cancelled rather than closed by a button.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {
	final GeocachingService owner;

	DismissCancelListener(GeocachingService service) {
		owner = service;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		GeocachingService.runAction(owner, 0);
	}
}
