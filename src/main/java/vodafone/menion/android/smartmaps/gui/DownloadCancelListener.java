/*
 * Reacts to a dialog being cancelled by showing a long toast with the download_continue string; it
 * does not stop or change any download itself, so cancelling only closes the dialog.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class DownloadCancelListener implements DialogInterface.OnCancelListener
{

	DownloadCancelListener(UpdateScreen updateScreen)
	{
		this.updateScreen = updateScreen;
	}

	final UpdateScreen updateScreen;

	@Override
	public void onCancel(DialogInterface dialog)
	{
		NotificationHelper.showToastLong(ResourceStrings.getString2(R.string.download_continue));
	}
}
