/*
 * Static helpers that turn a geocache's logs, trackables and additional waypoints into
 * IconedListItem lists for display, turn one waypoint into a styled map Waypoint, and map numeric
 * log and cache type codes to bundled bitmaps. List builders read from the GeocacheTypes passed in
 * and scale each found icon to ImageUtils.listIconSize.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.graphics.Bitmap;
import android.location.Location;
import android.text.Html;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.FeatureStyle;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;

public class GeocachingUtils
{
  /**
   * One item per log, in list order. The title is author, date and, when logCount is positive, a
   * found count: author A, date D, count 12 gives "A - D (12 found)", while count 0 gives "A - D".
   * The log text is rendered from HTML to plain text for the item body.
   */
  public static ArrayList buildFinderItems(GeocacheTypes geocache)
  {
    ArrayList items = new ArrayList();
    ArrayList logs = geocache.getLogs();
    for (int i = 0; i < logs.size(); i++)
    {
      GeocachingLog log = (GeocachingLog)logs.get(i);
      StringBuffer title = new StringBuffer();
      title.append(log.author);
      title.append(" - ");
      title.append(log.logDate);
      if (log.logCount > 0)
      {
        title.append(" (");
        title.append(log.logCount);
        title.append(" found)");
      }
      items.add(new IconedListItem(title.toString(), Html.fromHtml(log.logText).toString(), ImageUtils.scaleBitmap(getLogIcon(log.logType), ImageUtils.listIconSize)));
    }
    return items;
  }

  /**
   * Turns a cache's additional waypoint into a map waypoint. The highlight style is the normal
   * style scaled 1.25 times, and iconSize is passed on to setIconResource unchanged.
   */
  public static vodafone.menion.android.smartmaps.geoData.Waypoint createWaypointOverlay(vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint waypoint, int iconSize)
  {
    vodafone.menion.android.smartmaps.geoData.Waypoint overlay = new vodafone.menion.android.smartmaps.geoData.Waypoint(waypoint.name);
    overlay.addParameter2(waypoint.description, 11);
    overlay.addParameter2(waypoint.type, 10);
    FeatureStyle style = new FeatureStyle("wptStyle");
    // The icon URL is chosen from the type string, which must be non-null since getWaypointIconUrl
    // calls a method on it.
    style.setIconResource(-16776961, getWaypointIconUrl(waypoint.type), 1.0F, iconSize);
    overlay.normalStyle = style;
    overlay.highlightStyle = style.copyScaled(1.25F);
    // The Location's provider name is the waypoint name; only latitude and longitude are set on
    // it.
    Location location = new Location(waypoint.name);
    location.setLatitude(waypoint.latitude);
    location.setLongitude(waypoint.longitude);
    overlay.setLocation(location, false);
    return overlay;
  }

  /**
   * loadTrackables is called first so getTrackables holds the list, which is fetched again on
   * every loop check and item. Each item has an empty description and an icon loaded from the
   * trackable's typeImageUrl.
   */
  public static ArrayList buildTrackableItems(GeocacheTypes geocache)
  {
    geocache.loadTrackables();
    ArrayList items = new ArrayList();
    for (int i = 0; i < geocache.getTrackables().size(); i++)
    {
      Trackable trackable = (Trackable)geocache.getTrackables().get(i);
      items.add(new IconedListItem(trackable.name, "", ImageUtils.scaleBitmap(AppContext.getImageUtils().getImage(trackable.typeImageUrl), ImageUtils.listIconSize)));
    }
    return items;
  }

  public static ArrayList buildWaypointItems(GeocacheTypes geocache)
  {
    ArrayList items = new ArrayList();
    for (int i = 0; i < geocache.getWaypoints().size(); i++)
    {
      Waypoint waypoint = (Waypoint)geocache.getWaypoints().get(i);
      Bitmap icon = AppContext.getImageUtils().getImage(waypoint.typeImagePath);
      // When no image is found for the waypoint's typeImagePath, ImageUtils.defaultIcon is used
      // unscaled instead.
      items.add(new IconedListItem(waypoint.name, waypoint.description, icon != null ? ImageUtils.scaleBitmap(icon, ImageUtils.listIconSize) : ImageUtils.defaultIcon));
    }
    return items;
  }

  /**
   * Log types 0 to 4 have their own drawable; any other value, negative included, falls back to
   * the geocaching logo.
   */
  public static Bitmap getLogIcon(int logType)
  {
    switch (logType)
    {
    default:
      return ImageUtils.loadBitmap(R.drawable.gc_logo);
    case 0:
      return ImageUtils.loadBitmap(R.drawable.gc_log_found_it);
    case 1:
      return ImageUtils.loadBitmap(R.drawable.gc_log_didn_found_it);
    case 2:
      return ImageUtils.loadBitmap(R.drawable.gc_log_note);
    case 3:
      return ImageUtils.loadBitmap(R.drawable.gc_log_needs_maintance);
    case 4:
      return ImageUtils.loadBitmap(R.drawable.gc_log_needs_archive);
    }
  }

  /**
   * Type names match case-insensitively. Question, final and parking types get their own image;
   * trailhead, multicache stages and every unrecognised type share the generic waypoint image.
   */
  private static String getWaypointIconUrl(String type)
  {
    if (type.equalsIgnoreCase("Question to Answer"))
      return "http://www.geocaching.com/images/wpttypes/sm/puzzle.jpg";
    if (type.equalsIgnoreCase("Final Location"))
      return "http://www.geocaching.com/images/wpttypes/sm/flag.jpg";
    if (type.equalsIgnoreCase("Parking Area"))
      return "http://www.geocaching.com/images/wpttypes/sm/pkg.jpg";
    if (type.equalsIgnoreCase("Trailhead"))
      return "http://www.geocaching.com/images/wpttypes/sm/waypoint.jpg";
    if (type.equalsIgnoreCase("Stages of a Multicache"))
      return "http://www.geocaching.com/images/wpttypes/sm/waypoint.jpg";
    return "http://www.geocaching.com/images/wpttypes/sm/waypoint.jpg";
  }

  /**
   * Codes 0 to 13 each select a drawable; anything else shows the traditional icon, the same one
   * as code 0.
   */
  public static Bitmap getTypeIcon(int type)
  {
    switch (type)
    {
    default:
      return ImageUtils.loadBitmap(R.drawable.gc_type_traditional);
    case 0:
      return ImageUtils.loadBitmap(R.drawable.gc_type_traditional);
    case 1:
      return ImageUtils.loadBitmap(R.drawable.gc_type_multi);
    case 2:
      return ImageUtils.loadBitmap(R.drawable.gc_type_mystery);
    case 3:
      return ImageUtils.loadBitmap(R.drawable.gc_type_virtual);
    case 4:
      return ImageUtils.loadBitmap(R.drawable.gc_type_earth);
    case 5:
      return ImageUtils.loadBitmap(R.drawable.gc_type_project_ape);
    case 6:
      return ImageUtils.loadBitmap(R.drawable.gc_type_letterbox);
    case 7:
      return ImageUtils.loadBitmap(R.drawable.gc_type_wherigo);
    case 8:
      return ImageUtils.loadBitmap(R.drawable.gc_type_event);
    case 9:
      return ImageUtils.loadBitmap(R.drawable.gc_type_mega_event);
    case 10:
      return ImageUtils.loadBitmap(R.drawable.gc_type_cache_in_trash_out);
    case 11:
      return ImageUtils.loadBitmap(R.drawable.gc_type_gps_adventure);
    case 12:
      return ImageUtils.loadBitmap(R.drawable.gc_type_webcam);
    case 13:
      return ImageUtils.loadBitmap(R.drawable.gc_type_locationless);
    }
  }
}
