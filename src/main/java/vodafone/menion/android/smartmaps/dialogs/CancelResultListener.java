/*
 * On cancel, calls runAction(0) when the results list is empty. Otherwise it shows the results
 * again with showResults(false).
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class CancelResultListener implements DialogInterface.OnCancelListener {
	final NoCacheFoundDialog owner;

	CancelResultListener(NoCacheFoundDialog caller) {
		owner = caller;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (owner.owner.results.size() <= 0) {
			owner.owner.runAction(0);
		} else {
			owner.owner.showResults(false);
		}
	}
}
