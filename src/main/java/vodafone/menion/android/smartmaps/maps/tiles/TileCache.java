package vodafone.menion.android.smartmaps.maps.tiles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import vodafone.menion.android.smartmaps.maps.MapImages;
import vodafone.menion.android.smartmaps.maps.background.ComplexMapScreenBackground;
import vodafone.menion.android.smartmaps.settings.MapDisplaySettings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.DeviceInfo;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Cache of map tiles loaded over HTTP or from local files, with asynchronous
 * loading and a limit on the number of cached entries.
 */
public class TileCache implements Runnable {
  /**
   * Static, so every TileCache instance shares one lock around the cache and the request lists.
   */
  private static Object lock = new Object();
  
  private Thread thread;
  private Hashtable cache = new Hashtable();
  private ArrayList loadedRequests = new ArrayList();
  private ArrayList currentBatch = new ArrayList();
  private ArrayList newRequests = new ArrayList();
  private boolean newRequestsPending = false;
  private ArrayList downloaders = new ArrayList();
  private long lastRefresh = System.currentTimeMillis();
  private boolean needsRefresh = false;
  /**
   * Static and overwritten by updateCapacity, so the last computed value applies to all instances.
   */
  public static int capacity = 300;
  private int maxConcurrentDownloads;
  private int sleepInterval;
  public static long downloadedBytesSession;
  public static long totalDownloadedBytes;
  
  /**
   * Read the total downloaded data from settings and set the initial capacity.
   */
  public TileCache() {
    downloadedBytesSession = 0;
    totalDownloadedBytes = Settings.getInt("KEY_I_MAP_TOTAL_DOWNLOADED_DATA", 0);
    this.maxConcurrentDownloads = 5;
    this.sleepInterval = 100;
    // Sizes the cache for 120x120 tiles until the first real request arrives.
    updateCapacity(new ImageRequest("", 120, 120, 0, 0));
  }
  
  /**
   * Get the total downloaded data
   * @return total bytes
   */
  public long getTotalDownloadedData() {
    return totalDownloadedBytes;
  }
  
  /**
   * Remove the least recently used items when the cache holds more than the
   * given capacity, keeping about half of it. If by a chance you will set
   * capacity to zero, the whole cache will be emptied.
   * @param capacity of the cache
   */
  public void trimCache(int capacity) {
    synchronized (lock) {
      // A capacity of zero or less empties the cache instead of trimming it.
      if (capacity <= 0) {
        cache.clear();
        return;
      }
      
      if (cache.size() <= capacity) {
        return;
      }
      
      // Entries at indices 0 to target survive, so target + 1 are kept. For example, capacity 300
      // with 301 entries keeps 151.
      int target = capacity / 2;
      Vector ordered = new Vector();
      // Takes the values rather than the keys and removes them by url, which works only because
      // entries are stored under their own url.
      Enumeration keys = cache.elements();
      while (keys.hasMoreElements()) {
        ordered.add((ImageRequest)keys.nextElement());
      }
      Collections.sort(ordered, new TileCacheComparator(this));
      for (int i = ordered.size() - 1; i > target; i--) {
        cache.remove(((ImageRequest)ordered.get(i)).url);
      }
    }
  }
  
  /**
   * Start thread. Only called from addNewRequests(), which checks for
   * a null thread first.
   */
  private void startTileCache() {
  try {
  Logger.debug("TileCache", "startTileCache() (" + (System.currentTimeMillis() - Logger.startTime) + "ms)");
    thread = new Thread(this);
    thread.start();
  } catch (Exception e) {
  Logger.error("TileCache", "startTileCache(), e: " + e.toString());
  }
  }
  
  /**
   * Clear the thread reference, so that a new thread
   * can be started.
   */
  private void stopTileCache() {
  Logger.debug("TileCache", "stopTileCache()");
    thread = null;
  }

  /**
   * Add a list of requests to the current request list. Pass null to
   * trim the cache and ensure that a downloading thread has started
   * without adding new requests.
   * @param newRequests list of requests, or null
   */
  public void addNewRequests(ArrayList newRequests) {
  try {
    synchronized (lock) {
      if (newRequests != null) {
        // A new batch replaces the previously queued one. Loaded or non-pending requests are
        // dropped.
        this.newRequests.clear();
        int size = newRequests.size();
        for (int i = 0; i < size; i++) {
          final ImageRequest newRequest = (ImageRequest)newRequests.get(i);
          if (!newRequest.loaded && newRequest.pending) {
            this.newRequests.add(newRequest);
          }
        }
        // The worker thread swaps this list in on its next manageRequests pass.
        newRequestsPending = true;
      }
    }
    trimCache(capacity);
    // The capacity is recomputed from the first request's tile size only when a new worker thread
    // is about to start.
    synchronized (lock) {
      if (thread == null && this.newRequests.size() > 0) {
        updateCapacity((ImageRequest)this.newRequests.get(0));
        startTileCache();
      }
    }
  } catch (Exception e) {
    Logger.error("TileCache", "addNewRequests(" + newRequests + ")", e);
  }
  }
  
  /**
   * Set the bitmap of the given request from cache,
   * or empty bitmap if not in cache.
   * @param req
   */
  public void fillFromCache(ImageRequest req) {
    synchronized (lock) {  	 
      // Urls starting with "blankMap" bypass the cache and always get the unknown tile, marked
      // loaded.
      if(req.url.startsWith("blankMap")){
     	req.bitmap = MapImages.getUnknownTile();
     	req.loaded = true;
      }else{   	 
    	ImageRequest cachedRequest = (ImageRequest)cache.get(req.url);
        if (cachedRequest != null) {
          // Refreshing lastUsed keeps a visible tile from being trimmed.
          cachedRequest.lastUsed = System.currentTimeMillis();
          req.bitmap = cachedRequest.bitmap;
          req.loaded = cachedRequest.loaded;
        }
      }
      // A cache miss, or a cached entry with no bitmap, shows the loading bitmap with loaded
      // false.
      if (req.bitmap == null) {
        req.bitmap = MapImages.getLoadingBitmap();
        req.loaded = false;
      }
      return;
    }
  }

  /**
   * Empty the cache
   */
  public void clearCache() {
    trimCache(0);
  }
  
  /**
   * Set the maximum items for cache, based on the screen diagonal and the tile size.
   */
  public void updateCapacity(final ImageRequest request) {
	// Tiles needed to cover 1.6 screen diagonals in each direction, plus 2 on each axis. For
	// example, a diagonal of 800 and 120 px tiles gives ceil(1280/120)+2 = 13, so the capacity is
	// 13*13 = 169.
	capacity = (int) ((Math.ceil((ComplexMapScreenBackground.contentDiagonal * 1.6) / request.width) + 2.0) *
		(Math.ceil((ComplexMapScreenBackground.contentDiagonal * 1.6) / request.height) + 2.0));
  }
  
  /**
   * Add the given request to the cache. The bitmap will not be null!
   * @param req
   */
  public void putInCache(ImageRequest req) {
    synchronized (lock) {
      cache.put(req.url, req);
      // Removing the request from the queue is what lets the run loop end once every request has
      // been handled.
      loadedRequests.remove(req);
    }
  }
  
  /**
   * Load the requested images from the disk cache or local files,
   * or start their downloads
   */
  public void run() {
  try {
    // This first pass moves newRequests into loadedRequests; without it the loop condition would
    // see an empty queue and the thread would exit at once.
    this.manageRequests();
    
    while (!loadedRequests.isEmpty()) {
      try {
        manageRequests();
        
        if (currentBatch.isEmpty()) {
          break;
        }
        
        // Every pass sleeps 10 ms, whatever value the constructor set.
        sleepInterval = 10;
        
        long time = System.currentTimeMillis();
        for (int i = currentBatch.size() - 1; i >= 0; i--) {
          final ImageRequest lr = (ImageRequest)currentBatch.get(i);
          if (lr.url.startsWith("http://")) {
            byte[] data = null;
            
            File file = SmartMapsStorage.getFile("/cache/map/online/" + StreamUtils.hashName(lr.url));
            // Disk copies older than 72 hours (259200000 ms, the age at which start-up deletes
            // them) are ignored and fetched again.
            if (file.exists() && ((time - file.lastModified()) < 259200000L)) {
              // The disk copy was written through DeviceInfo.xorImage by TileDownloader and is
              // passed through it again here.
              data = DeviceInfo.xorImage(FileUtils.loadBytes2(file));
            }

            if (data != null && data.length > 0) {
              lr.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
              if (lr.bitmap != null) {
                lr.loaded = true;
                putInCache(lr);
                continue;
              }
            }
            
            // In offline mode a tile missing from disk becomes the unknown tile and counts as
            // loaded, so no download starts.
            if (!lr.loaded && MapDisplaySettings.offlineModeForOnlineMaps) {
              lr.bitmap = MapImages.getUnknownTile();
              lr.loaded = true;
              putInCache(lr);
            }
            
            // At most maxConcurrentDownloads run at once and a url is never downloaded twice at
            // the same time. Requests not started stay queued for the next pass.
            if (!lr.loaded && downloaders.size() < maxConcurrentDownloads && !isDownloading(lr.url)) {
              final TileDownloader downloader = new TileDownloader(lr);
              downloader.setPriority(Thread.MAX_PRIORITY);
              downloader.start();
              downloaders.add(downloader);
            }
            
          } else if (lr.url.startsWith("file:///")) {
            Bitmap imageBitmap = null;
            FileInputStream imageStream = null;
            try {
              File imageFile = new File(lr.url.substring("file://".length()));
              if (imageFile.exists()) {
                imageStream = new FileInputStream(imageFile);
                imageBitmap = BitmapFactory.decodeStream(imageStream);
              }
            } catch (FileNotFoundException e) {
              Logger.error("TileCache", "run() - makeImageFileRequest(" + lr.url + ")", e);
              imageBitmap = null;
            } finally {
              StreamUtils.closeQuietly(imageStream);
            }
            
            // A missing or unreadable file yields the not-exist tile marked loaded, so it is not
            // retried.
            if (imageBitmap == null) {
              imageBitmap = MapImages.getNotExistTile();
            }
            
            lr.bitmap = imageBitmap;
            lr.loaded = true;
            putInCache(lr);
          }
        }
        
        refreshScreen(false);
        
        try {
          Thread.sleep(sleepInterval);
        } catch (InterruptedException e) {
          Logger.error("TileCache", "run() - sleep(50)", e);
        }
      } catch (Exception e) {
        Logger.error("TileCache", "run() - while (!requests.isEmpty())", e);
      }
      
      // Marks new data so the next throttled refreshScreen can repaint.
      needsRefresh = true;
    
    }

    // The thread reference is cleared before the final forced refresh, so addNewRequests can start
    // a new worker.
    synchronized (lock) {
      this.stopTileCache();
      if (this.newRequests.size() > 0) {
        updateCapacity((ImageRequest)this.newRequests.get(0));
        startTileCache();
      }
    }
    refreshScreen(true);
  } catch (Exception e) {
    Logger.error("TileCache", "run()", e);
  }
  }
  
  /**
   * Force screen refresh, if there is new data and enough time
   * has passed since the last refresh.
   * @param force flag
   */
  private void refreshScreen(boolean force) {
  try {
    if ((force || needsRefresh) && AppContext.getMapView() != null) {
      long timestamp = System.currentTimeMillis();
      // Unforced refreshes happen at most once every 500 ms.
      if ((timestamp - lastRefresh) > 500L || force) {
        AppContext.getMapView().redraw();
        lastRefresh = timestamp;
        needsRefresh = false;
      }
    }
  } catch (Exception e) {
    Logger.error("TileCache", "refreshScreen(), e:" + e.toString());
  }
  }
  
  /**
   * Check whether a downloader is already fetching the given url.
   * @param url of the tile
   * @return true if the url is being downloaded
   */
  private boolean isDownloading(String url) {
    for (int i = 0; i < downloaders.size(); i++) {
      if (((TileDownloader)downloaders.get(i)).request.url.equals(url)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Manage TileDownloader completion, and fill out current request
   * batch following these completions.
   */
  private void manageRequests() {
  try {
    synchronized (lock) {
      if (newRequestsPending) {
        // The whole queue is replaced by the newest batch. Requests from an older batch are no
        // longer processed.
        loadedRequests.clear();
        int size = newRequests.size();
        for (int i = 0; i < size; i++) {
          loadedRequests.add((ImageRequest)newRequests.get(i));
        }
        newRequests.clear();
        newRequestsPending = false;
      }
      
      long time = System.currentTimeMillis();
      
      for (int i = downloaders.size() - 1; i >= 0; i--) {
        final TileDownloader td = (TileDownloader)downloaders.get(i);
        ImageRequest loadedRequest = null;
        
        for (int j = 0; j < loadedRequests.size(); j++) {
          if (((ImageRequest)loadedRequests.get(j)).url.equals(td.request.url)) {
            loadedRequest = (ImageRequest)loadedRequests.get(j);
            break;
          }
        }
        
        // A downloader whose url is no longer queued (replaced or already cached) is dropped. Its
        // thread keeps running, but its result is ignored.
        if (loadedRequest == null) {
          discardDownload((TileDownloader)downloaders.remove(i));
        } else if (td.finished) {
          loadedRequest.bitmap = td.bitmap;
          // Error tiles with hasBitmap false are cached with loaded false, and fillFromCache
          // copies that flag to later requests.
          loadedRequest.loaded = td.hasBitmap;
          putInCache(loadedRequest);
          discardDownload((TileDownloader)downloaders.remove(i));
        } else if (time - td.startTime > 60000L) {
          loadedRequest.bitmap = MapImages.getConnectionFailedTile();
          loadedRequest.loaded = false;
          putInCache(loadedRequest);
          downloaders.remove(i);
        }
      }
      
      currentBatch.clear();
      // Each pass handles only the first maxConcurrentDownloads queued requests, in list order.
      for (int i = 0; i < Math.min(loadedRequests.size(), maxConcurrentDownloads); i++) {
        currentBatch.add((ImageRequest)loadedRequests.get(i));
      }
    }
  } catch (Exception e) {
    Logger.error("TileCache", "manageRequests()", e);
  }
  }
  
  /**
   * Called for a downloader that is no longer tracked; it holds nothing to release here.
   * @param downloader to tidy
   */
  private void discardDownload(final TileDownloader downloader) {
  }

  
  public String toString() {
    return "Cache - size:" + cache.size();
  }
}
