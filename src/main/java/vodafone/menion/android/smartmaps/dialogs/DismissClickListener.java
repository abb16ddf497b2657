/*
 * Button handler that calls GeocachingService.runAction with action 0 on its service and then
 * dismisses the clicked dialog itself.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final GeocachingService owner;

	DismissClickListener(GeocachingService service) {
		owner = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GeocachingService.runAction(owner, 0);
		dialog.dismiss();
	}
}
