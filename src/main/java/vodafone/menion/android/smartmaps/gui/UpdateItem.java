/*
 * Holds one downloadable entry from the update list and drives its row in the update screen.
 * UpdateListParser fills the fields and calls isValid, which completes savePath from the url's
 * file name and rejects paths outside the root directory. bindView attaches the row views and
 * creates the Handler that showProgress posts through; toggleDownload starts a FileDownloader
 * thread, marks it cancelled, or replaces a cancelled one. screen is set at construction, screen2
 * only by bindView, and downloads use screen2.
 */
package vodafone.menion.android.smartmaps.gui;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class UpdateItem
{
	final UpdateScreen screen;
	
	/**
	 * Created by the first bindView on the thread that calls it; showProgress checks titleView
	 * first, so an unbound item never reaches this null handler.
	 */
	private Handler handler;
	UpdateScreen screen2;
	/**
	 * Info listener that bindView puts on the action button; toggleDownload swaps in an
	 * ItemClickListener.
	 */
	private View.OnClickListener clickListener;
	
	public UpdateItem(UpdateScreen screen) 
	{
	    this.screen = screen;
	    this.clickListener = new ItemInfoClickListener(this);
	    // -1 means unknown size and hides the size line in the info dialog.
	    this.size = -1L;
	    // Starts as the root directory; isValid appends the url's file name.
	    this.savePath = FileUtils.rootDirectory;
	}

	Button actionButton;
	String brandOne;
	String brandTwo;
	String info;
	
	String name;
	  
	int version;
	ProgressBar progressBar;
	FileDownloader downloader;
	TextView titleView;
	boolean installed;
	boolean finished;
	long size;
	String savePath;
	  
	String url;
 
  /**
   * Ignored when text is null or the views are not bound; otherwise posts a ProgressUpdateTask
   * with autoupdate as its finished flag.
   */
  public void showProgress(String text, int progress, boolean autoupdate)
  {
    if ((text == null) || (this.titleView == null) || (this.progressBar == null))
      return;
    this.handler.post(new ProgressUpdateTask(this, text, progress, autoupdate));
  }

  public void bindView(UpdateScreen screen2, View view)
  {
    this.screen2 = screen2;
    
    // An apk entry always counts as installed, so its button reads update.
    installed = new File(savePath).exists() || savePath.endsWith("apk");
  
    if (this.handler == null)
      this.handler = new Handler();

    titleView = ((TextView)view.findViewById(R.id.layoutUpdateScreenItemTextView01));
    titleView.setText(this.name);


    actionButton = ((Button)view.findViewById(R.id.layoutUpdateScreenItemButton01));
    actionButton.setOnClickListener(this.clickListener);
    actionButton.setText(this.installed ? ResourceStrings.getString2(R.string.update) : ResourceStrings.getString2(R.string.download));

    // A running, not cancelled download keeps the button labelled cancel after the row is rebound.
    if ((this.downloader != null) && (!this.downloader.cancelled))
      this.actionButton.setText(ResourceStrings.getString2(R.string.cancel));

    progressBar = ((ProgressBar)view.findViewById(R.id.layoutUpdateScreenItemProgressBar01));
    progressBar.setProgress(0);
  }

  /**
   * Requires non-empty name, url and savePath, then changes savePath: "/root/maps" with url
   * ".../b.zip" becomes "/root/maps/b.zip". Each call appends the file name again. Empty info
   * becomes "-".
   */
  public boolean isValid()
  {
    if ((this.name != null) && (this.name.length() > 0) && (this.url != null) && (this.url.length() > 0) && (this.savePath != null) && (this.savePath.length() > 0))
    {
      if (!this.savePath.endsWith("/"))
        this.savePath += "/";
      this.savePath += this.url.substring(this.url.lastIndexOf("/") + 1);
      if (!isInsideRoot(this.savePath))
        return false;
      if ((this.info == null) || (this.info.length() == 0))
        this.info = "-";
      return true;
    }
    return false;
  }

  /**
   * Canonical paths resolve ".." and symbolic links; adding the separator stops root "/data/maps"
   * from accepting "/data/mapsX/f". The root itself and any IOException give false.
   */
  private static boolean isInsideRoot(String path)
  {
    try
    {
      String base = new File(FileUtils.rootDirectory).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.startsWith(prefix);
    }
    catch (IOException e)
    {
      return false;
    }
  }


  /**
   * Three states: no downloader starts one, relabels the button cancel, switches its listener,
   * shows the progress dialog and runs the downloader on a new thread; a running one is marked
   * cancelled and the button disabled until copyStream stops; a cancelled one is dropped and the
   * method runs once more to start afresh.
   */
  public void toggleDownload()
  {
    Logger.info("ItemsToUpdate", "updateRow(" + this.name + ")");
    if (this.downloader == null)
    {
      this.downloader = new FileDownloader(screen2, this);
      actionButton.setText(ResourceStrings.getString2(R.string.cancel));
      actionButton.setOnClickListener(new ItemClickListener(this));

    	// pendingCount rises only while gpsButton shows download_all.
    	if(screen2.gpsButton.getText().toString().equalsIgnoreCase(ResourceStrings.getString2(R.string.download_all)))
    		screen2.pendingCount+=1;

      screen2.showProgressDialog();

      Thread downloadThread = new Thread(downloader);
      downloadThread.start();
    }
    else if ((this.downloader != null) && (!this.downloader.cancelled))
    {
      this.downloader.cancelled = true;
      this.actionButton.setEnabled(false);
    }
    else
    {
      this.downloader = null;
      toggleDownload();
    }
  }

}
