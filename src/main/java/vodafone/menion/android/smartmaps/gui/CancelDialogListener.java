/*
 * Handles the negative button of an item info dialog by cancelling that dialog; the stored parent
 * listener is not read here.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{

	CancelDialogListener(ItemInfoClickListener parent)
	{
		this.parent = parent;
	}

	final ItemInfoClickListener parent;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
