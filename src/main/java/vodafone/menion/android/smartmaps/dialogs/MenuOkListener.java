package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

/**
 * OK handler whose outcome depends on the service mode read at click time, not at creation.
 */
class MenuOkListener implements DialogInterface.OnClickListener {
	final GeocachingService owner;

	MenuOkListener(GeocachingService service) {
		owner = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// mode 8 closes the whole service instead of returning to the menu
		if (owner.mode == 8) {
			GeocachingService.finishService();
		} else
			GeocachingService.runAction(owner, 0);
	}
}
