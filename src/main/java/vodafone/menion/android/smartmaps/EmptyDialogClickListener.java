/*
 * Dialog button handler whose onClick does nothing, so pressing the button only closes the alert
 * dialog by the platform default.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

	final MainSmartMaps activity;

	EmptyDialogClickListener(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// do nothing
	}

}
