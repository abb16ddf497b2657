/*
 * Cancel handler that, whenever the dialog is cancelled, calls GeocachingService.runAction with
 * action 0 on its service, just as MenuCancelListener does.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class MenuDismissListener implements DialogInterface.OnCancelListener {
	final GeocachingService owner;

	MenuDismissListener(GeocachingService service) {
		owner = service;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		GeocachingService.runAction(owner, 0);
	}
}
