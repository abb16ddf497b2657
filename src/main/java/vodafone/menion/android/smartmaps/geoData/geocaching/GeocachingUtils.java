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
   * Builds one list item per log. The title is "author - logDate", plus " (N found)" when logCount
   * is above zero, e.g. " (12 found)". The body is the log text with its HTML markup stripped.
   */
  public static ArrayList buildFinderItems(GeocacheTypes paramGeocacheTypes)
  {
    ArrayList localArrayList1 = new ArrayList();
    ArrayList localArrayList2 = paramGeocacheTypes.getLogs();
    for (int i = 0; i < localArrayList2.size(); i++)
    {
      GeocachingLog localGeocachingLog = (GeocachingLog)localArrayList2.get(i);
      StringBuffer localStringBuffer = new StringBuffer();
      localStringBuffer.append(localGeocachingLog.author);
      localStringBuffer.append(" - ");
      localStringBuffer.append(localGeocachingLog.logDate);
      if (localGeocachingLog.logCount > 0)
      {
        localStringBuffer.append(" (");
        localStringBuffer.append(localGeocachingLog.logCount);
        localStringBuffer.append(" found)");
      }
      localArrayList1.add(new IconedListItem(localStringBuffer.toString(), Html.fromHtml(localGeocachingLog.logText).toString(), ImageUtils.scaleBitmap(getLogIcon(localGeocachingLog.logType), ImageUtils.listIconSize)));
    }
    return localArrayList1;
  }

  /**
   * Turns a cache's additional waypoint into a map waypoint. The highlight style is the normal
   * style scaled 1.25 times, and paramInt is passed on to setIconResource unchanged.
   */
  public static vodafone.menion.android.smartmaps.geoData.Waypoint createWaypointOverlay(vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint paramWaypoint, int paramInt)
  {
    vodafone.menion.android.smartmaps.geoData.Waypoint localWaypoint = new vodafone.menion.android.smartmaps.geoData.Waypoint(paramWaypoint.name);
    localWaypoint.addParameter2(paramWaypoint.description, 11);
    localWaypoint.addParameter2(paramWaypoint.type, 10);
    FeatureStyle localFeatureStyle = new FeatureStyle("wptStyle");
    localFeatureStyle.setIconResource(-16776961, getWaypointIconUrl(paramWaypoint.type), 1.0F, paramInt);
    localWaypoint.normalStyle = localFeatureStyle;
    localWaypoint.highlightStyle = localFeatureStyle.copyScaled(1.25F);
    Location localLocation = new Location(paramWaypoint.name);
    localLocation.setLatitude(paramWaypoint.latitude);
    localLocation.setLongitude(paramWaypoint.longitude);
    localWaypoint.setLocation(localLocation, false);
    return localWaypoint;
  }

  /**
   * Loads the trackables first so the list is filled before it is read. Each item has an empty
   * description and an icon fetched from typeImageUrl.
   */
  public static ArrayList buildTrackableItems(GeocacheTypes paramGeocacheTypes)
  {
    paramGeocacheTypes.loadTrackables();
    ArrayList localArrayList1 = new ArrayList();
    for (int i = 0; i < paramGeocacheTypes.getTrackables().size(); i++)
    {
      Trackable localTrackable = (Trackable)paramGeocacheTypes.getTrackables().get(i);
      localArrayList1.add(new IconedListItem(localTrackable.name, "", ImageUtils.scaleBitmap(AppContext.getImageUtils().getImage(localTrackable.typeImageUrl), ImageUtils.listIconSize)));
    }
    return localArrayList1;
  }

  /**
   * Falls back to ImageUtils.defaultIcon when no image is returned for typeImagePath.
   */
  public static ArrayList buildWaypointItems(GeocacheTypes paramGeocacheTypes)
  {
    ArrayList localArrayList1 = new ArrayList();
    for (int i = 0; i < paramGeocacheTypes.getWaypoints().size(); i++)
    {
      Waypoint localWaypoint = (Waypoint)paramGeocacheTypes.getWaypoints().get(i);
      Bitmap localBitmap = AppContext.getImageUtils().getImage(localWaypoint.typeImagePath);
      localArrayList1.add(new IconedListItem(localWaypoint.name, localWaypoint.description, localBitmap != null ? ImageUtils.scaleBitmap(localBitmap, ImageUtils.listIconSize) : ImageUtils.defaultIcon));
    }
    return localArrayList1;
  }

  /**
   * Log types 0 to 4 have their own icons. Any other value, negative ones included, gets the site
   * logo.
   */
  public static Bitmap getLogIcon(int paramInt)
  {
    switch (paramInt)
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
   * Matching ignores case, and the type must not be null. Every type but the first three,
   * Trailhead and stages included, gets the generic waypoint image.
   */
  private static String getWaypointIconUrl(String paramString)
  {
    if (paramString.equalsIgnoreCase("Question to Answer"))
      return "http://www.geocaching.com/images/wpttypes/sm/puzzle.jpg";
    if (paramString.equalsIgnoreCase("Final Location"))
      return "http://www.geocaching.com/images/wpttypes/sm/flag.jpg";
    if (paramString.equalsIgnoreCase("Parking Area"))
      return "http://www.geocaching.com/images/wpttypes/sm/pkg.jpg";
    if (paramString.equalsIgnoreCase("Trailhead"))
      return "http://www.geocaching.com/images/wpttypes/sm/waypoint.jpg";
    if (paramString.equalsIgnoreCase("Stages of a Multicache"))
      return "http://www.geocaching.com/images/wpttypes/sm/waypoint.jpg";
    return "http://www.geocaching.com/images/wpttypes/sm/waypoint.jpg";
  }

  /**
   * Types 0 to 13 have their own icons. Any other value falls back to the traditional icon, the
   * same as 0.
   */
  public static Bitmap getTypeIcon(int paramInt)
  {
    switch (paramInt)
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
