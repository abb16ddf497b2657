/*
 * Fetches one map tile over HTTP on its own thread for TileCache, which starts it, polls finished
 * and then copies bitmap and hasBitmap into the request, or gives up once 60 seconds have passed
 * since startTime. The body is read into imageData and decoded. Error responses and exceptions map
 * to placeholder tiles from MapImages, and the unknown-problem tile is the fallback with hasBitmap
 * false. Real image data is passed through DeviceInfo.xorImage and written under
 * cache/map/online/, named by StreamUtils.hashName of the URL, where TileCache looks for it before
 * downloading again.
 */
package vodafone.menion.android.smartmaps.maps.tiles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

import vodafone.menion.android.smartmaps.maps.MapImages;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.utils.DeviceInfo;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Thread for downloading a map tile from remote in its own HTTP connection
 * as a separate thread.
 */
public class TileDownloader extends Thread {
  /**
   * Set in the finally block, so TileCache.manageRequests sees it after success and failure alike.
   */
  public boolean finished = false;
  public boolean hasBitmap = false;
  public byte[] imageData;
  public Bitmap bitmap;
  
  public ImageRequest request;
  private HttpURLConnection connection;
  private InputStream inputStream;
  private DataInputStream dataStream;
  private ByteArrayOutputStream buffer;
  /**
   * Static, so the online tile folder is wiped at most once per process however many 403 responses
   * arrive.
   */
  private static boolean cacheCleared = false;
  public long startTime;
  
  /**
   * Instantiate downloader thread, giving it a ImageRequest to process.
   * @param request ImageRequest to attempt to image data for
   */
  public TileDownloader(final ImageRequest request) {
    this.request = request;
    // Taken at construction, not at start, so TileCache's 60000 ms timeout counts from when the
    // downloader was created.
    startTime = System.currentTimeMillis();
  }
  
  /**
   * Download the requested image from the remote server
   */
  public void run() {
    try {
      connection = (HttpURLConnection)(new URL(request.url)).openConnection();
      connection.setDoInput(true);
      connection.setRequestMethod("GET");
      connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; U; Android; en-us)");
      connection.setRequestProperty("Accept", "image/png");
      connection.connect();
      
      // A code of -1 (no valid HTTP response) is read as success too.
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK ||
          connection.getResponseCode() == -1) {
        
        // check if we need to load new definition file
        String lastModified = connection.getHeaderField("last-modified");
        // Any last-modified value differing from OnlineMapManager.lastUpdate triggers a
        // definition-file download from this tile thread.
        if (lastModified != null && lastModified.compareTo(OnlineMapManager.lastUpdate) != 0) {
        	OnlineMapManager.getInstance().downloadDefFile();
        }
        
        inputStream = connection.getInputStream();
        dataStream = new DataInputStream(inputStream);
        
        // No declared length, so bytes are read one at a time until the stream ends.
        if (connection.getContentLength() == -1) {
          buffer = new ByteArrayOutputStream();
          while (true) {
            int v = dataStream.read();
            if (v != -1) {
              buffer.write(v);
            } else {
              imageData = buffer.toByteArray();
              break;
            }
          }
        } else {
          int contentLength = connection.getContentLength();
          buffer = new ByteArrayOutputStream();
          byte[] chunk = new byte[4096];
          while (buffer.size() < contentLength) {
            // Each read is capped to what is left; for a length of 10000 the reads ask for 4096,
            // 4096, then 1808.
            int n = dataStream.read(chunk, 0, Math.min(chunk.length, contentLength - buffer.size()));
            if (n == -1) {
              // A stream that ends early leaves imageData and bitmap null, so the catch and
              // finally give the unknown-problem tile.
              throw new EOFException();
            }
            buffer.write(chunk, 0, n);
          }
          imageData = buffer.toByteArray();
        }
        
        bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        TileCache.downloadedBytesSession += imageData.length;
        TileCache.totalDownloadedBytes += imageData.length;
      } else {
        Logger.warn("TileDownloader", "Error while downloading map tile: " + connection.getResponseCode() + ", url: " + request.url);
        // Clearing imageData keeps the placeholder tiles chosen below out of the disk cache.
        imageData = null;
        
        if (connection.getResponseCode() == 204) { 
          bitmap = MapImages.getNotExistTile();
        } else if (connection.getResponseCode() == 403) {
          bitmap = MapImages.getAccessDeniedTile();
          
          if(!TileDownloader.cacheCleared){
            TileDownloader.cacheCleared = true;
            FileUtils.deleteFolderContents(FileUtils.rootDirectory + "cache/map/online/", true);
          }
        } else if (connection.getResponseCode() == 404) {
          bitmap = MapImages.getConnectionFailedTile();
        } else if (connection.getResponseCode() == 406) {
          bitmap = MapImages.getNotExistTile();
        } else if (connection.getResponseCode() == 500) {
          bitmap = MapImages.getConnectionFailedTile();
        }
      }
      
      // Codes not listed above leave bitmap null here, and the finally block replaces it.
      hasBitmap = (bitmap != null);
    } catch (Exception e) {
      if (e instanceof UnknownHostException) {
        // Marked as a real bitmap, but imageData is still null, so nothing is saved to disk.
        bitmap = MapImages.getConnectionFailedTile();
        hasBitmap = true;
      } else if (e instanceof SocketException) {
        Logger.debug("TileDownloader", "run() - imageDownloadError: " + e.toString() + " tile: " + request.url);
      } else if (e instanceof IOException) {
        Logger.debug("TileDownloader", "run() - imageDownloadError: " + e.toString() + " tile: " + request.url);
      } else {
        Logger.warn("TileDownloader", "run() - imageDownloadError: " + e.toString() + " tile: " + request.url);
      }
    } finally {
      StreamUtils.closeQuietly(buffer);
      StreamUtils.closeQuietly(dataStream);
      StreamUtils.closeQuietly(inputStream);
      if (connection != null) connection.disconnect();
      
      // Every path ends with a non-null bitmap.
      if (bitmap == null) {
        bitmap = MapImages.getUnknownProblemTile();
        hasBitmap = false;
      }
      // Set before the disk write, so TileCache may take the bitmap while the file is still being
      // written.
      finished = true;
      
      // save image to cache
      if (hasBitmap && imageData != null && imageData.length > 0) {
        FileOutputStream fileOutputStream = null;
        File file = null;
        
        try {
          String fileName = FileUtils.rootDirectory + "cache/map/online/" + StreamUtils.hashName(request.url);
          // The same xorImage call is applied when TileCache reads the file back.
          byte[] data = DeviceInfo.xorImage(imageData);
          
          file = new File(fileName);
          file.getParentFile().mkdirs();
          // Deleting first means a failed write leaves no stale copy behind.
          if (file.exists()) {
            file.delete();
          }
          
          if (data != null) {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.flush();
          }
        } catch (Exception e) {
          Logger.warn("TileDownloader", "saveImageToDatabase(), problem with saving!");
          if (fileOutputStream != null) {
            StreamUtils.closeQuietly(fileOutputStream);
            // Removes the partly written file so a truncated tile is not decoded later.
            file.delete();
          }
        } finally {
          StreamUtils.closeQuietly(fileOutputStream);
        }
      }
    }
  }
}
