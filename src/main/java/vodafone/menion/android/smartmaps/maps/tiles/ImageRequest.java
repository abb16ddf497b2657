package vodafone.menion.android.smartmaps.maps.tiles;

import android.graphics.Bitmap;

/**
 * Image request wrapper object for use in TileCache.
 */
public class ImageRequest {
  /**
   * Cache key: entries are stored, looked up and trimmed by this string, so two requests with the
   * same url share one cache entry.
   */
  public String url;
  public int width;
  public int height;
  public int cropX;
  public int cropY;
  public int tileX;
  public int tileY;
  public int zoom;
  public Bitmap bitmap;
  public boolean loaded;
  /**
   * Stays 0 until fillFromCache touches the cached entry, so untouched entries sort last and are
   * trimmed first.
   */
  public long lastUsed;
  
  //Only pending requests are queued for loading.
  public boolean pending;
  
  //colour values for this tile
  public int red = 0;
  public int green = 0;
  public int blue = 0;
  public int alpha = 0;

  /**
   * Create a request, and initialise the bitmap object to null
   * @param url url of tile or image
   * @param width width of tile
   * @param height height of tile
   * @param cropX tile crop width
   * @param cropY tile crop height
   */
  public ImageRequest(String url, int width, int height, int cropX, int cropY) {
    this.url = url;
    // The tile index fields and zoom keep their default 0 with this constructor.
    reset(width, height, cropX, cropY);
  }
  
  /**
   * Create a request, and initialise the bitmap object to null
   * @param url url of tile or image
   * @param width width of tile
   * @param height height of tile
   * @param zoom zoom level of tile
   * @param tileX x index of tile
   * @param tileY y index of tile
   */
  public ImageRequest(String url, int width, int height, int zoom, int tileX, int tileY) {
    this.url = url;
    this.zoom = zoom;
    this.tileX = tileX;
    this.tileY = tileY;
    reset(width, height, 0, 0);
  }
  
  /**
   * Reset all image parameters.
   * @param width width of tile
   * @param height height of tile
   * @param cropX tile crop width
   * @param cropY tile crop height
   */
  private void reset(int width, int height, int cropX, int cropY) {
    this.width = width;
    this.height = height;
    this.cropX = cropX;
    this.cropY = cropY;
    bitmap = null;
    loaded = false;
    lastUsed = 0;
    // New or reset requests start pending and unloaded, which is what addNewRequests requires
    // before it queues them.
    pending = true;
  }
  
  @Override
  public String toString() {
    return "ImageRequest: [" + url + ", " + (bitmap != null) + ", " + loaded + ", " + width + ", " + height + ", " + cropX + ", " +
        cropY + ", " + lastUsed + ", red:" + red + ", " + green + ", " + blue + ", " + alpha + "]";
  }
}
