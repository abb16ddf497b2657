/*
 * A named map point. It holds an Android Location, optional geocache data and lazily created
 * extras, and caches its position on the current map as integer coordinates. Conversion between
 * the Location and map coordinates goes through the shared S-42 projection. It draws itself with
 * its style or a plain circle, keeps a highlight state set by tap tests, renders an HTML
 * description and serializes to "name#lat#lng". sortWaypoints orders arrays by name or by
 * distance, and DistanceComparator reads the static reference location and each waypoint's
 * sortDistance cache.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.projection.CoordConfig;
import vodafone.menion.android.smartmaps.projection.CoordSystems;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocacheTypes;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

public class Waypoint extends GeoData {

    /**
     * Shared by all waypoints and configured in the static block; used both to turn a Location
     * into map coordinates and to turn map coordinates back into a Location.
     */
    public static CoordConfig projection = new CoordConfig();
    /**
     * Set by captureReferenceLocation before a distance sort and read by DistanceComparator; it is
     * static, so every sort uses the same value.
     */
    static Location referenceLocation;
    private static Comparator defaultComparator;
    private static Comparator distanceComparator;
    /**
     * Distance to the reference location, cached during a distance sort; sortWaypoints resets it
     * to -1 to force it to be computed again.
     */
    public int sortDistance;
    public GeocacheTypes geocache;
    public WaypointExtras extras;
    /* zda je predmet zvyraznen */
    public byte highlightState = 0;
    public Object userData;
    /* GPX symbol name */
    public String symbol;
    /* zem. sirka a delka */
    protected Location location;
    /* X a Y souradnice na aktualni mape */
    private int cachedX;
    private int cachedY;

    public Waypoint(String name) {
        super(name);
    }

    /**
     * Names the waypoint after the location's provider and derives the timestamp key from its
     * coordinates.
     */
    public Waypoint(Location loc) {
        this(loc.getProvider());
        setLocation(loc, true);
    }

    /**
     * Packs coordinates into one long. Example: lat 50.0 and lng 14.0 give 1e9 + 50,000,000 +
     * 14,000 = 1,050,014,000, and the cast drops any fraction.
     */
    public static long spatialKey(double lat, double lng) {
        return (long) (1e9 + (lat * 1e6) + (lng * 1000));
    }

    /**
     * Writes "name#latitude#longitude", the form that fromString and stripCoordinates read.
     */
    public static String serialize(Waypoint wpt) {
        return new StringBuffer()
                .append(wpt.getName())
                .append("#")
                .append(wpt.getLocation().getLatitude())
                .append("#")
                .append(wpt.getLocation().getLongitude())
                .toString();
    }

    /**
     * Mode 0 sorts by name and mode 1 by distance from the last known location; any other mode
     * leaves the array as it is.
     */
    public static void sortWaypoints(Waypoint[] wpts, int userOrderFunctions) {
        if (userOrderFunctions == 0) {
            Arrays.sort(wpts, defaultComparator);

        } else if (userOrderFunctions == 1) {
            int s = wpts.length;
            for (int i = 0; i < s; i++) {
                // Clearing the cache makes DistanceComparator measure each waypoint against the
                // newly captured reference.
                wpts[i].sortDistance = -1;
            }

            captureReferenceLocation();
            Arrays.sort(wpts, distanceComparator);
            // Arrays.sort calls no comparator for a single element, so that element's distance is
            // filled in directly here.
            if (wpts.length == 1)
                wpts[0].sortDistance = (int) GeoUtils.distance(AppContext.getLocationState().getLastLocation(), wpts[0].getLocation());
        }
    }

    /**
     * Parses the "name#lat#lng" form. It returns null for null, empty or '#'-free input, and also
     * for any parse failure after logging it.
     */
    public static Waypoint fromString(String str) {
        Waypoint wpt = null;
        try {
            if ((str == null) || (str.length() == 0)) {
                return null;
            }

            if (str.contains("#")) {
                StringTokenizer st = new StringTokenizer(str, "#");

                wpt = new Waypoint(st.nextToken());
                Location loc = new Location("Waypoint");
                loc.setLatitude(Double.parseDouble(st.nextToken()));
                loc.setLongitude(Double.parseDouble(st.nextToken()));
                // Passing true also sets the timestamp key from the parsed coordinates.
                wpt.setLocation(loc, true);
            }

        } catch (Exception e) {
            Logger.error("Waypoint", "waypointFromString(" + str + ")", e);
            wpt = null;
        }

        return wpt;
    }

    /**
     * Keeps the text before the first '#', so "Home#50.1#14.4" gives "Home"; null and text without
     * '#' come back unchanged.
     */
    public static String stripCoordinates(String s) {
        if (s == null) {
            return s;
        }

        if ((s.length() > 0) && (s.contains("#"))) {
            s = s.substring(0, s.indexOf("#"));
        }

        return s;
    }

    /**
     * Copies the last known location, so location updates that arrive later do not move the
     * reference during a sort.
     */
    public static void captureReferenceLocation() {
        referenceLocation = new Location(AppContext.getLocationState().getLastLocation());
    }

    /**
     * Fills the cache from the location through the projection whenever either coordinate is still
     * 0. The projected point's y becomes cachedX and its x becomes cachedY.
     */
    private void computeCoordinates() {

        if ((cachedX == 0 || cachedY == 0) && location != null) {
            PointDouble point = FileMapLayer.locationToGeo(
                    Waypoint.projection, location);

            cachedX = (int) point.y;
            cachedY = (int) point.x;
        }
    }

    /**
     * Returns the string stored under id, or null when there are no extras or no parameter table.
     */
    public String getParameter(Integer id) {
        return (extras != null && extras.parameters != null ? (String) extras.parameters.get(id)
                : null);
    }

    /**
     * Builds an HTML fragment in the given colour. It adds an optional latitude and longitude
     * block, then altitude, speed, bearing and creation time when each is non-zero, then the
     * parameters with keys 10 and above in key order.
     */
    public String describe(String barva, boolean zemStrDelka) {
        StringBuffer sb = new StringBuffer();
        sb.append("<font color=\"" + barva + "\">");
        // getLocation fills the location field when it is null, so the lines below can read the
        // field directly.
        if (location != null || getLocation() != null) {
            if (zemStrDelka) {
                sb.append("<div align=\"center\"><small>")
                        .append(ResourceStrings.getString2(R.string.latitude))
                        .append(" | ")
                        .append(ResourceStrings.getString2(R.string.longitude))
                        .append("</small><br />\n");
                // Values beyond the degree ranges are treated as S-42 metres and printed raw; for
                // example, latitude 5500000 prints as "5500000.0m".
                if ((location.getLatitude() > 90) || (location.getLongitude() > 360)) {
                    sb
                            .append(location.getLatitude())
                            .append("m | ")
                            .append(location.getLongitude())
                            .append("m (S-42)\n");
                } else {
                    sb
                            .append(StreamUtils.formatLatitude(location.getLatitude()))
                            .append(" | ")
                            .append(StreamUtils.formatLongitude(location.getLongitude()))
                            .append("\n");
                }

                sb.append("</div>");
            }

            if (location.getAltitude() != 0.0) {
                appendLabeledLine(sb, ResourceStrings.getString2(R.string.altitude),
                        StreamUtils.formatAltitude(location.getAltitude()));
            }

            if (location.getSpeed() != 0.0f) {
                appendLabeledLine(sb, ResourceStrings.getString2(R.string.speed),
                        StreamUtils.formatSpeed(location.getSpeed(), false));
            }

            if (location.getBearing() != 0.0f) {
                appendLabeledLine(sb, ResourceStrings.getString2(R.string.azimuth),
                        StreamUtils.formatAngle(location.getBearing()));
            }
            if (location.getTime() != 0) {
                Date date = new Date();
                date.setTime(location.getTime());
                appendLabeledLine(sb, ResourceStrings.getString2(R.string.created), date.toLocaleString());
            }
        }

        if ((extras != null) && (extras.parameters != null)) {
            Enumeration keys = extras.parameters.keys();

            ArrayList<Integer> keyList = new ArrayList<Integer>();
            while (keys.hasMoreElements()) {
                Integer key = (Integer) keys.nextElement();
                // Keys below 10 are skipped, even though WaypointExtras.labels has entries for
                // some of them.
                if (key.intValue() >= 10) {
                    keyList.add(key);
                }
            }

            Collections.sort(keyList);
            for (Integer key : keyList) {
                String val = (String) extras.parameters.get(key);
                if (val != null) {
                    // Replaces the two-character sequence backslash-n, not a real newline, with an
                    // HTML break plus indentation.
                    val = val.replace("\\n", "<br />&nbsp;&nbsp;");

                    // Keys 14 and 16 start a new block with an extra line break.
                    if (key.intValue() == 14 || key.intValue() == 16) {
                        sb.append("<br />\n");
                    }

                    appendLabeledLine(sb, (String) WaypointExtras.labels.get(key), "<br />&nbsp;&nbsp;"
                            + val);

                }
            }
        }

        sb.append("</font>");

        return sb.toString();
    }

    public void setCachedX(double val) {
        cachedX = (int) val;
    }

    public void removeParameter(int key) {
        if (extras != null && extras.parameters != null) {
            extras.parameters.remove(key);
        }
    }

    public void setImage(Bitmap img) {
        if (img != null) {
            if (extras == null) {
                extras = new WaypointExtras();
            }

            extras.image = img;
        }
    }

    /**
     * Draws at the given screen position. Without a style it draws a filled circle of radius 6,
     * blue when normal and green when highlighted.
     */
    public void draw(Canvas canvas, float xNorm, float yNorm) {
        if (highlightState == 0) {
            if (normalStyle != null) {
                normalStyle.draw(canvas, xNorm, yNorm);
            } else {
                Paint p = new Paint();
                p.setColor(Color.BLUE);

                RectF bb = new RectF(xNorm - 6, yNorm - 6, xNorm + 6, yNorm + 6);
                canvas.drawArc(bb, 0, 360, true, p);
            }

        } else if (highlightState == 1) {
            if (highlightStyle != null) {
                highlightStyle.draw(canvas, xNorm, yNorm);
            } else {
                Paint p = new Paint();
                p.setColor(Color.GREEN);

                RectF bb = new RectF(xNorm - 6, yNorm - 6, xNorm + 6, yNorm + 6);
                canvas.drawArc(bb, 0, 360, true, p);
            }
        }
    }

    /**
     * Replaces the location and clears the cached map coordinates so they are recomputed from the
     * new one. With updateId the timestamp key is rebuilt from loc, which must then be non-null.
     */
    public void setLocation(Location loc, boolean updateId) {
        location = loc;
        cachedX = 0;
        cachedY = 0;

        if (updateId) {
            timestamp = spatialKey(loc.getLatitude(), loc.getLongitude());
        }
    }

    /**
     * Ignores null or blank values and stores the trimmed value, creating the extras and the table
     * on first use; a value for an existing key is overwritten.
     */
    public void addParameter2(String val, int key) {
        if ((val == null) || (val.trim().length() == 0)) {
            return;
        }

        try {
            if (extras == null) {
                extras = new WaypointExtras();
            }

            if (extras.parameters == null) {
                extras.parameters = new Hashtable();
            }
            extras.parameters.put(key, val.trim());

        } catch (Exception e) {
            Logger.error("Waypoint", "addParameter(" + val.trim() + ", " + key + ")", e);
        }
    }

    public void setNotes(String[] array) {
        if (extras == null) {
            extras = new WaypointExtras();
        }
        extras.notes = array;
    }

    /**
     * A hit test that also updates highlightState. It sets 1 when the point's bounds at (px, py)
     * intersect the tap rectangle and 0 otherwise. The bounds come from the normal style, or from
     * the default point bounds when there is none. An exception gives false.
     */
    public boolean isTapped(RectF polee, float px, float py) {

        boolean status = true;
        try {
            if (RectF.intersects(normalStyle != null ? normalStyle.computeBounds(px, py)
                    : FeatureStyle.pointBounds(new RectF(), px, py), polee)) {
                highlightState = 1;
                status = true;
            } else {
                highlightState = 0;
                status = false;
            }

        } catch (Exception e) {
            Logger.error("Waypoint", "onTap(" + polee + ", " + px + ", " + py + ")", e);
            status = false;
        }

        return status;
    }

    public void setCachedY(double val) {
        cachedY = (int) val;
    }

    /**
     * Appends by copying the existing logs into a new array one element longer.
     */
    public void addLog(String pStr) {
        if (extras == null) {
            extras = new WaypointExtras();
        }

        if (extras.logs != null) {
            ArrayList<String> dummy = new ArrayList<String>();
            for (String str : extras.logs) {
                dummy.add(str);
            }

            dummy.add(pStr);
            extras.logs = new String[dummy.size()];
            dummy.toArray(extras.logs);

        } else {
            extras.logs = new String[]{pStr};
        }
    }

    public void setLinks(String[] array) {
        if (extras == null) {
            extras = new WaypointExtras();
        }
        extras.links = array;
    }

    public boolean isGeocache() {
        return !(this.geocache == null);
    }

    /**
     * For a geocache, returns its name as HTML, wrapped in red strike-through when it is not
     * available; otherwise returns the plain name.
     */
    public String getDisplayName() {
        if (geocache != null) {
            String str = "";
            if (!geocache.available) {
                str += "<font color=\"red\"><s>";
            }

            str += geocache.getName();

            if (!geocache.available) {
                str += "</s></font>";
            }
            return str;

        }

        return super.getName();
    }

    public void setLogs(String[] logs) {
        if (extras == null) {
            extras = new WaypointExtras();
        }
        extras.logs = logs;
    }

    public Location getLocation() {
        if (this.location == null) {
            try {
                // Builds the location from the cached map coordinates only when both exceed degree
                // ranges (either sign). Otherwise it returns an empty Location. On failure it stays null.
                if (Math.abs(this.cachedX) > 90 && Math.abs(this.cachedY) > 180) {
                    this.location = FileMapLayer.geoToLocation(projection, this.cachedY, this.cachedX);

                } else {
                    this.location = new Location("Waypoint");
                }
            } catch (Exception e) {
                Logger.error("Waypoint", "getLocation()", e);
                this.location = null;
            }
        }

        return this.location;
    }

    /**
     * Both getters compute the cache on demand, so a waypoint moved by setLocation gets fresh
     * coordinates on its next read.
     */
    public int getCachedX() {
        computeCoordinates();
        return cachedX;
    }

    public int getCachedY() {
        computeCoordinates();
        return cachedY;
    }

    public String[] getNotes() {
        return extras == null ? null : extras.notes;
    }

    public void clearNotes() {
        if (extras != null) {
            extras.notes = null;
        }
    }

    public String[] getLinks() {
        return extras == null ? null : extras.links;
    }

    public void clearLinks() {
        if (extras != null) {
            extras.links = null;
        }
    }

    public String[] getLogs() {
        return extras == null ? null : extras.logs;
    }

    @Override
    public String toString() {
        return describe("white", true);
    }

    static {
        // Runs once when the class loads; it sets up the shared projection and creates both
        // comparators that sortWaypoints needs.
        Waypoint.projection.setSystem(CoordSystems.S42);
        Waypoint.projection.setCode(33);
        Waypoint.projection.setFalseEasting(3500000.0D);

        defaultComparator = new WaypointNameComparator();
        distanceComparator = new DistanceComparator();
    }

}
