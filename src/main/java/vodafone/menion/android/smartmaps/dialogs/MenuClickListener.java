/*
 * Button handler that ignores which button was pressed and calls GeocachingService.runAction with
 * action 0 on its service.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class MenuClickListener implements DialogInterface.OnClickListener {
	final GeocachingService owner;

	MenuClickListener(GeocachingService service) {
		owner = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GeocachingService.runAction(owner, 0);
	}
}
