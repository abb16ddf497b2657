/*
 * Dialog button handler whose press has no effect beyond the dialog's own handling.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing
	}
}
