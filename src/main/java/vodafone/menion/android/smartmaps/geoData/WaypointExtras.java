/*
 * Holds a waypoint's optional data: notes, links, logs, an image, and a table of string parameters
 * keyed by integer IDs. Waypoint creates an instance only when one of these values is first set.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.graphics.Bitmap;

import java.util.Hashtable;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

public class WaypointExtras {

    public String[] notes;
    public String[] links;
    public String[] logs;
    public Hashtable parameters;
    public Bitmap image;

    /**
     * Display labels for the parameter keys; Waypoint.describe looks them up only for keys 10 and
     * above. The localized strings are read once, when the class is first loaded, so changes made
     * after that are not reflected here.
     */
    protected static Hashtable labels = new Hashtable();
    static {
        labels.put(Integer.valueOf(0), "Category class ID");
        labels.put(Integer.valueOf(1), "Category ID");
        labels.put(Integer.valueOf(2), ResourceStrings.getString2(R.string.altitude));
        labels.put(Integer.valueOf(3), ResourceStrings.getString2(R.string.photo_author));
        labels.put(Integer.valueOf(10), ResourceStrings.getString2(R.string.extension));
        labels.put(Integer.valueOf(11), ResourceStrings.getString2(R.string.info));
        labels.put(Integer.valueOf(12), ResourceStrings.getString2(R.string.limitation));
        labels.put(Integer.valueOf(13), ResourceStrings.getString2(R.string.length));
        labels.put(Integer.valueOf(14), ResourceStrings.getString2(R.string.access));
        labels.put(Integer.valueOf(15), ResourceStrings.getString2(R.string.open_time));
        labels.put(Integer.valueOf(16), ResourceStrings.getString2(R.string.street));
        labels.put(Integer.valueOf(17), ResourceStrings.getString2(R.string.city));
        labels.put(Integer.valueOf(18), ResourceStrings.getString2(R.string.region));
        labels.put(Integer.valueOf(19), ResourceStrings.getString2(R.string.post_code));
        labels.put(Integer.valueOf(20), ResourceStrings.getString2(R.string.state));
    }

}
