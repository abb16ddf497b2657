/*
 * Click listener that forwards each click to its item's toggleDownload, which starts, cancels or
 * restarts that item's download.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class ItemClickListener implements View.OnClickListener
{

	ItemClickListener(UpdateItem item)
	{
		this.item = item;
	}

	final UpdateItem item;

	@Override
	public void onClick(View v)
	{
		item.toggleDownload();		
	}
}
