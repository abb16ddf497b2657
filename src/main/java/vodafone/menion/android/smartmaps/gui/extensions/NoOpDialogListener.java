/*
 * Dialog button handler with an empty body, so a click has no effect beyond the dialog's own
 * handling.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface di, int i) {
	}
}
