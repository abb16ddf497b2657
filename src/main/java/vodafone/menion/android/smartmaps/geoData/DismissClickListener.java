/*
 * Closes a dialog when any of its buttons is pressed, whatever the button index.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	DismissClickListener() {
	}

	@Override
	public void onClick(final DialogInterface dialog, final int button) {
		dialog.dismiss();
	}
}
