/*
 * Cancel button of the type filter dialog: shows the results again with showResults(false),
 * leaving filterType unchanged.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class FilterCancelListener implements DialogInterface.OnClickListener {
	final FilterDialogTask owner;

	FilterCancelListener(FilterDialogTask caller) {
		owner = caller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.showResults(false);
	}
}
