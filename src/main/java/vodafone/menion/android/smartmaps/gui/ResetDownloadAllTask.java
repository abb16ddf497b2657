/*
 * Posted to the UI thread by finishDownload when pendingCount reaches zero while gpsButton was not
 * labelled download_all: it calls destroyImport, resets the button to a disabled download_all
 * label and shows the success dialog.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class ResetDownloadAllTask implements Runnable
{

  ResetDownloadAllTask(FileDownloader fileDownloader)
  {
	  this.downloader = fileDownloader;
  }

    final FileDownloader downloader;

  public void run()
  {
	  downloader.updateScreen.destroyImport();

	  downloader.updateScreen.gpsButton.setEnabled(false);
	  downloader.updateScreen.gpsButton.setText(ResourceStrings.getString2(R.string.download_all));

	  NotificationHelper.showDownloadSuccessDialog(downloader.updateScreen);
  }
}
