/*
 * When the filter dialog is cancelled rather than answered, returns to the service's options
 * through showCacheOptions.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class FilterDismissListener implements DialogInterface.OnCancelListener {
	final FilterDialogTask owner;

	FilterDismissListener(FilterDialogTask caller) {
		owner = caller;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.owner.showCacheOptions();
	}
}
