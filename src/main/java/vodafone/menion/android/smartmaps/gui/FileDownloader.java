/*
 * Downloads one update item over HTTP into a cache file on a background thread, then moves it to
 * the item's save path and updates counters shared with the update screen. run holds the screen's
 * screenRef lock for the whole job, reads the content length, then polls tryAcquireSlot until the
 * global UpdateScreen.activeCount is zero and takes it. downloadToFile opens the output,
 * downloadRange opens the HTTP stream through openConnection, and copyStream pumps 32 KB chunks
 * while publishing progress. On success finishDownload renames the file, decrements pendingCount,
 * frees the slot and picks the finish navigation; any exception goes to failDownload, which
 * deletes the partial file and frees the slot.
 */
package vodafone.menion.android.smartmaps.gui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.http.HttpUtils;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class FileDownloader implements Runnable
{
	
	
	/**
	 * Owning screen; its dialog, counters and buttons are read and written from the download
	 * thread.
	 */
	final UpdateScreen updateScreen;
	
	public FileDownloader(UpdateScreen updateScreen, UpdateItem updateItem)
	{
		this.updateScreen = updateScreen;
		// One 32768-byte buffer reused for every read in copyStream.
		buffer = new byte[32768];
		item = updateItem;
		cancelled = false;
	}

	/**
	 * Cache file whose name hashes savePath; renamed onto savePath on success, deleted on failure.
	 */
	private File file;
  private DefaultHttpClient httpClient;
  /**
   * Request in flight, kept so copyStream can abort it; downloadRange sets it back to null when
   * done.
   */
  private HttpGet httpGet;
  byte[] buffer;
  /**
   * Bytes received so far; with totalBytes it gives the percentage, and a totalBytes of zero makes
   * progress show unknown.
   */
  private long bytesDone;
  private  UpdateItem item;
  private long totalBytes;
  /**
   * Set to true by UpdateItem.toggleDownload on the UI thread; copyStream checks it before each
   * chunk.
   */
  boolean cancelled;
  /**
   * True only between taking the slot in run and releaseSlot, so the slot is given back at most
   * once.
   */
  private boolean active;

  /**
   * Returns the byte count when read reports end of stream; each chunk also adds to bytesDone and
   * publishes progress. A cancel or interrupt stops it before the next read.
   */
  private long copyStream(InputStream in, FileOutputStream out)
  {
    long l = 0L;
    try
    {
      while ((!this.cancelled) && (!Thread.interrupted()))
      {
        int i = in.read(buffer);
        if (i < 0)
          return l;
        l += i;
        out.write(buffer, 0, i);
        this.bytesDone += i;
        publishProgress();
        }
      	// Reached only when the loop stopped for cancel or interrupt; aborting the request drops
      	// the connection so nothing more is read.
      	Logger.debug("UpdateScreen", "downloader thread interrupted.");
        this.httpGet.abort();
        if (this.cancelled)
        {
          Thread.currentThread().interrupt();
          throw new UpdateException(updateScreen, "Interupted by user");
        }
        throw new UpdateException(updateScreen, "Thread interrupted");
    } catch(Throwable throwable) {
    	// Lets UpdateException and IOException leave although copyStream declares no checked
    	// exceptions.
    	throw rethrow(throwable);
    }
  }

  /**
   * Truncates the target and downloads from offset 0 with no expected length, so no Range header
   * is sent and no length check is made; the stream is closed even when the download throws.
   */
  private File downloadToFile(String path, String savePath) throws IOException, UpdateException
  {
    File savedFile = new File(savePath);
    FileOutputStream out = openOutputStream(savePath, false);
    try
    {
      downloadRange(path, out, 0L, -1L);
      return savedFile;
    }
    finally
    {
      out.close();
    }
  }

  /**
   * append false truncates an existing file; missing parent directories are created first, and
   * UpdateException is thrown if they still do not exist.
   */
  private FileOutputStream openOutputStream(String savePath, boolean append)
    throws FileNotFoundException, UpdateException
  {
	  File file = new File(savePath);
    File parent = file.getParentFile();
    
    if (!parent.exists())
      parent.mkdirs();
    if (!parent.exists())
    	throw new UpdateException(updateScreen, "Could not create directory " + parent.toString());
    return new FileOutputStream(file, append);
  }

  /**
   * Resolves path against item.url and returns the response body stream. For offset 1000 and
   * length 5000 it sends Range bytes=1000-4999 and expects 206; with length -1 the range is
   * bytes=1000-. Without an offset it expects 200.
   */
  private InputStream openConnection(String path, long offset, long length)
  {
    int headrStatus = HttpStatus.SC_OK;
    try
    {
      path = resolveUrl(path);
      Logger.debug("UpdateScreen", "Get " + path);
      this.httpGet = new HttpGet(path);
      
      if (offset > 0L) {
          String str = "bytes=" + offset + "-";
          if (length >= 0L)
            str = str + (length - 1L);
          Logger.debug("UpdateScreen", "requesting byte range " + str);
          this.httpGet.addHeader("Range", str);
          headrStatus = HttpStatus.SC_PARTIAL_CONTENT;
      }     
      HttpResponse response = this.httpClient.execute(this.httpGet);
      int headerStatus2 = response.getStatusLine().getStatusCode();
      
      // The server answered as asked, so nothing needs skipping.
      if (headerStatus2 == headrStatus) {
        offset = 0L;
      } else if ((headerStatus2 == HttpStatus.SC_OK) && (headrStatus == HttpStatus.SC_PARTIAL_CONTENT))
      {
        // the server sent the whole file, so the part already received is skipped below
    	Logger.debug("UpdateScreen", "Byte range request ignored");
      }
      else
      {
        throw new IOException("Unexpected Http status code " + headerStatus2 + " expected " + headrStatus); 
      }

      InputStream inputStream = response.getEntity().getContent();
      if (offset > 0L)
        inputStream.skip(offset);
      return inputStream;
    } catch (Throwable throwable){
    	throw rethrow(throwable);
    }
  }

  /**
   * Replaces the file at savePath with the download, shows success at 100, marks the item finished
   * and frees the slot. finishType becomes 5 for an apk, else 3, but a 5 set by an earlier item is
   * never lowered to 3. With no running screen and no active download it navigates to finishType;
   * otherwise, when pendingCount reaches zero and gpsButton is not labelled download_all, it posts
   * ResetDownloadAllTask.
   */
  private void finishDownload()
  {
	  File installFile = new File(item.savePath);
	  installFile.mkdirs();
	  
    if (installFile.exists())
      installFile.delete();
    
    if (!file.renameTo(installFile))
      throw new IllegalStateException("Could not move downloaded file to " + installFile);
    // Passing UpdateScreen.autoUpdate as the flag makes ProgressUpdateTask call startDownloads
    // after a success in auto update mode.
    item.showProgress(ResourceStrings.getString2(R.string.success), 100, UpdateScreen.autoUpdate);

    this.item.finished = true;
    
    updateScreen.pendingCount -= 1;
    // Freed before activeCount is tested below, so this download no longer counts as active there.
    releaseSlot();
    
    if(updateScreen.pendingCount==0)
    	updateScreen.destroyImport();
    
    
    
    if (item.savePath.toLowerCase().endsWith("apk"))
      UpdateScreen.finishType = 5;
    else if(UpdateScreen.finishType!=5)
    	UpdateScreen.finishType = 3;
    
    updateScreen.finishOnDestroy = true;

    if ((!updateScreen.running) && (UpdateScreen.activeCount == 0))
    {
      Logger.warn("UpdateScreen", "endUpdate:" + UpdateScreen.finishType);
      AppContext.getMainSmartMaps().setNavigationItem(UpdateScreen.finishType);
    }
    else if ((updateScreen.pendingCount == 0) && (!updateScreen.gpsButton.getText().toString().equalsIgnoreCase(ResourceStrings.getString2(R.string.download_all))))
    {
      AppContext.getUpdateScreen().runOnUiThread(new ResetDownloadAllTask(this));
    }
  }

  /**
   * Message may be null when the exception had none; showProgress then shows nothing. pendingCount
   * is left unchanged here.
   */
  private void failDownload(String message)
  {
    if (file.exists())
      file.delete();
    
    item.showProgress(message, 100, false);
    
    releaseSlot();
  }

  /**
   * Copies the stream from openConnection into the output. With an expected length the count must
   * equal expectedLength minus startOffset, e.g. 0 to 5000 must yield 5000 bytes, or
   * UpdateException is thrown. The stream is closed and httpGet cleared in every case.
   */
  private void downloadRange(String path, FileOutputStream fileOutputStream, long startOffset, long expectedLength) throws IOException, UpdateException
  {
    InputStream httpStream = null;
    
    boolean hasLen = expectedLength >= 0;
    if (startOffset < 0)
      throw new IllegalArgumentException("Negative startOffset:" + startOffset);
    
    if ((hasLen) && (startOffset > expectedLength))
      throw new IllegalArgumentException("startOffset > expectedLength" + startOffset + " " + expectedLength);

    httpStream = openConnection(path, startOffset, expectedLength);

    long actualRead = 0L;
    
    try {
    	 actualRead = copyStream(httpStream, fileOutputStream);
	    
		if (hasLen) {
			long expectedRead = expectedLength - startOffset;
			if (expectedRead != actualRead) {
				Logger.error("UpdateScreen", "Bad file transfer from server: " + path + " Expected " + expectedRead + " Received " + actualRead);
				throw new UpdateException(this.updateScreen, "Incorrect number of bytes received from server");
			}
		}
    }finally {
    	  httpStream.close();
    	  this.httpGet = null;
    }
  }

  private String resolveUrl(String path)
    throws MalformedURLException
  {
    // A relative path resolves against item.url; an absolute one replaces it, so passing item.url
    // itself returns that URL.
    URL base = new URL(item.url);
    return new URL(base, path).toString();
  }

  /**
   * Called for each chunk on the download thread. For 2,500,000 of 10,000,000 bytes progress is
   * (int)(100 * 0.25) = 25 and the text is the two formatted sizes joined by " / ".
   */
  private void publishProgress()
  {
    String downloaded = "";
    int progress = 0;

    if (this.totalBytes != 0L)
    {
      downloaded = StreamUtils.formatSize(bytesDone, 0);
      downloaded += " / ";
      downloaded += StreamUtils.formatSize(totalBytes, 0);

      progress = (int)(100.0D * (1.0D * this.bytesDone / this.totalBytes));

      if (updateScreen.progressDialog != null)
        updateScreen.setProgressMessage(this.item.name + " " + progress + "%");
     
    } else {
    	downloaded = ResourceStrings.getString2(R.string.unknown);
    }
    item.showProgress(downloaded, progress, false);
  }

  public void run()
  {
    
	  synchronized(updateScreen.screenRef)
    {
      // Cache names come from a hash of savePath, so items with different save paths use different
      // cache files.
      this.file = SmartMapsStorage.getFile("/cache/" + StreamUtils.hashName(this.item.savePath));

      try
      {
        this.httpClient = new DefaultHttpClient();

        // Making the path as directories and deleting the last one leaves the parent directories
        // in place and no file at the path.
        this.file.mkdirs();
        if (this.file.exists())
          this.file.delete();
        this.bytesDone = 0L;
        this.totalBytes = HttpUtils.getContentLength(this.item.url);

        Logger.debug("UpdateScreen", "Total bytes to download: " + this.totalBytes);

        
        // Another screen's download may still run under its own lock, so poll until it ends.
        while (!tryAcquireSlot()) {
        	// wait gives up the screenRef lock during each 500 ms pause; an interrupt here throws
        	// InterruptedException, which reaches failDownload while active is still false.
        	updateScreen.screenRef.wait(500);
        }
        
        // Set only after the slot is taken, so an earlier failure does not release a slot it never
        // held.
        this.active = true;
        downloadToFile(this.item.url, this.file.getAbsolutePath());

        finishDownload();
      }
      catch (Exception e)
      {
        // Every failure, including a user cancel from copyStream, ends here.
        e.printStackTrace();
        failDownload(e.getMessage());
      }
    }
  }

  /**
   * Static synchronized, so it shares the class monitor that releaseSlot locks and the check and
   * increment happen together.
   */
  private static synchronized boolean tryAcquireSlot()
  {
    if (UpdateScreen.activeCount > 0)
      return false;
    UpdateScreen.activeCount += 1;
    return true;
  }

  // gives back the slot taken by tryAcquireSlot, once
  private void releaseSlot()
  {
    if (this.active) {
      synchronized (FileDownloader.class) {
        UpdateScreen.activeCount -= 1;
      }
      this.active = false;
    }
  }

  // lets checked exceptions pass through methods that do not declare them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    throw (T) throwable;
  }
}
