/*
 * Handles the positive button of an item info dialog: it calls toggleDownload on the parent's
 * item, which starts, cancels or restarts its download, then closes the dialog.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class ConfirmUpdateListener implements DialogInterface.OnClickListener
{

	ConfirmUpdateListener(ItemInfoClickListener parent)
	{
		this.parent = parent;
	}

	final ItemInfoClickListener parent;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		parent.item.toggleDownload();
		dialog.cancel();
	}
}
