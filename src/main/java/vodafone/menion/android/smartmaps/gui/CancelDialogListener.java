package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{

	CancelDialogListener(ItemInfoClickListener paramItemInfoClickListener)
	{
		this.parent = paramItemInfoClickListener;
	}

	final ItemInfoClickListener parent;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
