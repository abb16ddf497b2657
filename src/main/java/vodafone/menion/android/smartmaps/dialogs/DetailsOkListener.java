/*
 * Click handler for the OK button of the dialog built by GeocacheDetailsTask; its body does
 * nothing.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class DetailsOkListener implements DialogInterface.OnClickListener {
	final GeocacheDetailsTask owner;

	DetailsOkListener(GeocacheDetailsTask caller) {
		owner = caller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
