/*
 * Applies one progress update to an item's row on the handler's thread: title text and bar value.
 * In auto update mode every update disables the action button; at 100 the button is disabled and
 * relabelled update.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class ProgressUpdateTask implements Runnable
{

  ProgressUpdateTask(UpdateItem item,String text, int progress, boolean finished)
  {
	this.item = item;
    this.text = text;
    this.progress = progress;
    this.finished = finished;
  }

final UpdateItem item;
  private final String text;
  private final int progress;
  private final boolean finished;

  public void run()
  {                                                     
    item.titleView.setText(this.text);
    item.progressBar.setProgress(this.progress);
    
    if(UpdateScreen.autoUpdate)
      item.actionButton.setEnabled(false);
    

    if (this.progress == 100)
    {
      item.actionButton.setEnabled(false);
      item.actionButton.setText(ResourceStrings.getString2(R.string.update));
      
      // finished carries the flag given to showProgress: finishDownload passes
      // UpdateScreen.autoUpdate and failDownload passes false, so only a success in auto update
      // mode calls startDownloads.
      if(finished)
    	  item.screen.startDownloads();
    }
  }
}
