/*
 * Does nothing on click; GuiDialogs shares one instance for buttons that should only close the
 * dialog.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
