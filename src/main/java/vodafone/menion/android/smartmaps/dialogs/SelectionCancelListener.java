/*
 * When its dialog is cancelled, shows the service's results again through showResults(false).
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class SelectionCancelListener implements DialogInterface.OnCancelListener {
	final GeocachingService owner;

	SelectionCancelListener(GeocachingService caller) {
		owner = caller;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.showResults(false);
	}
}
