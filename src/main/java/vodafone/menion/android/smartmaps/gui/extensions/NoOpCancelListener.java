/*
 * A dialog button listener that does nothing, so pressing the button only dismisses the dialog.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
