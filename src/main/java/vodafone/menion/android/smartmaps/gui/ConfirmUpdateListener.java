package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class ConfirmUpdateListener implements DialogInterface.OnClickListener
{

	ConfirmUpdateListener(ItemInfoClickListener paramItemInfoClickListener)
	{
		this.parent = paramItemInfoClickListener;
	}

	final ItemInfoClickListener parent;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		parent.item.toggleDownload();
		dialog.cancel();
	}
}
