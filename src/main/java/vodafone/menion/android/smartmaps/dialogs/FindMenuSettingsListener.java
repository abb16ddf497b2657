/*
 * Settings button of the search menu built by FindMenuTask; it calls runAction(9) on the
 * GeocachingService.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class FindMenuSettingsListener implements DialogInterface.OnClickListener {
	final FindMenuTask owner;

	FindMenuSettingsListener(FindMenuTask caller) {
		owner = caller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.runAction(9);
	}
}
