/*
 * Shows an info dialog for an update item when its action button is clicked: the item's HTML info
 * plus, when size is not the default -1, a formatted size line. The positive button, labelled
 * update or download by installed, goes to ConfirmUpdateListener; the negative one only cancels.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class ItemInfoClickListener implements View.OnClickListener
{

	ItemInfoClickListener(UpdateItem item)
	{
		this.item = item;
	}

	final UpdateItem item;

	@Override
	public void onClick(View v)
	{
	    // Nothing happens when info is empty; isValid turns null or empty info into "-", so
	    // validated items always show a dialog.
	    if (item.info.length()>0)
	        new AlertDialog.Builder(item.screen2)
	          .setTitle(item.name)
	          .setMessage(Html.fromHtml(item.info + (item.size != -1 ? "<br />" + ResourceStrings.getString2(R.string.size) + ": " + StreamUtils.formatSize(item.size, 0) : "")))
	          .setPositiveButton(item.installed ? ResourceStrings.getString2(R.string.update) : ResourceStrings.getString2(R.string.download), new ConfirmUpdateListener(this))
	          .setNegativeButton(ResourceStrings.getString2(R.string.cancel), new CancelDialogListener(this))
	          .show();		
	}
}
