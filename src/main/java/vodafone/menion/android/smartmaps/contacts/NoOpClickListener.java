/*
 * Click handler that does nothing, for the cancel button; the dialog closes itself.
 */
package vodafone.menion.android.smartmaps.contacts;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	
	NoOpClickListener() {
	}

	@Override
	public void onClick(DialogInterface dialog , int which) {
	}
}
