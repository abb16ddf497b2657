/*
 * More button of the found-geocache list; it returns to the service's options through
 * showCacheOptions.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class ListMoreClickListener implements DialogInterface.OnClickListener {
	final GeocacheListDialogTask owner;

	ListMoreClickListener(GeocacheListDialogTask caller) {
		owner = caller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.showCacheOptions();
	}
}
