/*
 * Panoramio photo import for the visible map area. The constructor builds and shows a setup dialog
 * with a photo-count spinner, and confirming it fills the paging and box fields before calling
 * startFetch. startFetch swaps the dialog for a progress message and runs PanoramioRequest on a
 * new thread. onResponse posts each reply to the Handler as a PanoramioResponseHandler, which
 * calls parsePhoto through accessParsePhoto for every photo and refetches while more blocks
 * remain. All state lives in fields shared by these classes.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.FeatureStyle;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class PanoramioService extends OnlineService
    implements ResponseListener
{

    /**
     * photoCount is the number of photos the user asked for, and the final result is cut down to
     * this many.
     */
    int photoCount;
    /**
     * fromIndex and toIndex are the inclusive bounds of the current result block, starting at 0
     * and 99 and advanced by 100 per page.
     */
    int fromIndex;
    int toIndex;
    /**
     * The search box corners are kept as strings already formatted to go into the request URL.
     */
    String minX;
    String minY;
    String maxX;
    String maxY;
    /**
     * hasMore is set from the response's has_more field and decides whether another page is
     * requested.
     */
    boolean hasMore;
    private Thread fetchThread;
    /**
     * photos collects the Waypoints from all pages until the last page is handled.
     */
    ArrayList photos;

    public PanoramioService()
    {
        photos = new ArrayList();
        // These strings are the spinner choices and are parsed back into photoCount on confirm.
        String as[] = {
            "10", "25", "50", "100", "150"
        };
        View view = View.inflate(AppContext.getMainSmartMaps(), R.layout.layout_service_panoramio, null);
        ((TextView)view.findViewById(R.id.layoutServicePanoramioTextView01)).setText(ResourceStrings.getString2(R.string.qei_num_of_nearest_pictures));
        ((TextView)view.findViewById(R.id.layoutServicePanoramioTextView02)).setText(ResourceStrings.getString2(R.string.qei_panoramio_recomendation));
        Spinner spinner = (Spinner)view.findViewById(R.id.layoutServicePanoramioSpinner01);
        ArrayAdapter arrayadapter = new ArrayAdapter(AppContext.getMainSmartMaps(), 0x1090008, as);
        arrayadapter.setDropDownViewResource(0x1090009);
        spinner.setAdapter(arrayadapter);
        // The saved spinner position is restored, and the default is index 2, which is "50".
        spinner.setSelection(Settings.getInt("KEY_I_SERVICE_PANORAMIO_SPINNER_INDEX", 2));
        dialog = (new android.app.AlertDialog.Builder(AppContext.getMainSmartMaps())).setTitle(ResourceStrings.getString2(R.string.panoramio)).setIcon(ImageUtils.loadDrawable(R.drawable.service_icon_panoramio)).setView(view).setPositiveButton(ResourceStrings.getString2(R.string.ok), new PanoramioConfirmListener(this, spinner)).setNegativeButton(ResourceStrings.getString2(R.string.cancel), new PanoramioCancelListener(this)).create();
        // The dialog is shown immediately, and a null listener makes showDialog2 use
        // ServiceCancelListener. Because the constructor inflates views and shows a dialog, it
        // must run on the UI thread.
        showDialog2(true, null);
    }

        private Waypoint parsePhoto(Hashtable hashtable)
        {
            Waypoint waypoint;
            double d = StreamUtils.parseDouble((String)hashtable.get("latitude"));
            double d1 = StreamUtils.parseDouble((String)hashtable.get("longitude"));
            String s = (String)hashtable.get("photo_title");
            if(s == null)
                s = ResourceStrings.getString2(R.string.no_name);
            // A photo is rejected when either coordinate is exactly 0.0, so points on the equator
            // or the prime meridian are dropped.
            if(d == 0.0D || d1 == 0.0D || s == null)
            {
                waypoint = null;
            } else
            {
                waypoint = new Waypoint(s);
                android.location.Location location = new android.location.Location("Panoramio");
                location.setLatitude(d);
                location.setLongitude(d1);
                waypoint.setLocation(location, false);
                // The waypoint's timestamp field holds the photo id. It is used for the photo page
                // link and the image URL, and as the non-zero test in PanoramioResponseHandler.
                waypoint.timestamp = StreamUtils.parseLong((String)hashtable.get("photo_id"));
                StringBuffer stringbuffer = new StringBuffer();
                // Owner fields are HTML-escaped so that quotes or angle brackets in a URL or name
                // cannot break the href attribute or the markup.
                stringbuffer.append("<h4>").append(ResourceStrings.getString2(R.string.photo_author)).append(": ").append("<a href=\"").append(htmlEncode((String)hashtable.get("owner_url"))).append("\">").append(htmlEncode((String)hashtable.get("owner_name"))).append("</a></h4>");
                stringbuffer.append("<a href=\"http://www.panoramio.com/photo/").append(waypoint.timestamp).append("\">").append(ResourceStrings.getString2(R.string.original_photo)).append("</a><br /><br />");
                stringbuffer.append(ResourceStrings.getString2(R.string.date)).append(": ").append(htmlEncode((String)hashtable.get("upload_date"))).append("<br /><br />");
                stringbuffer.append("&nbsp;&nbsp;").append("<small>Photos provided by Panoramio are under the copyright of their owners</small><br />");
                String description = stringbuffer.toString();
                waypoint.addParameter2(description, 10);
                // The image URL is built from the id, so id 123 gives ".../photos/medium/123.jpg".
                String imageUrl = (new StringBuilder("http://mw2.google.com/mw-panoramio/photos/medium/")).append(waypoint.timestamp).append(".jpg").toString();
                // The name joins the title and the owner, so "Bridge" by "owner" becomes "Bridge -
                // owner". A missing owner_name appends "null".
                String name = (new StringBuilder(String.valueOf(s))).append(" - ").append((String)hashtable.get("owner_name")).toString();
                waypoint.addParameter2(name, 3);
                waypoint.addParameter2(imageUrl, 5);
                // The same FeatureStyle object serves as both the normal and the highlight style,
                // with its icon taken from photo_file_url.
                FeatureStyle featurestyle = new FeatureStyle("style_normal", 1);
                featurestyle.setIconResource(0xff888888, (String)hashtable.get("photo_file_url"), 1.0F, 0);
                waypoint.normalStyle = featurestyle;
                waypoint.highlightStyle = featurestyle;
            }
            return waypoint;
        }

    private static String htmlEncode(String value)
    {
        // Passes null through unchanged and escapes any other value with TextUtils.htmlEncode.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    // lets the response handler reach the private parser
    static Waypoint accessParsePhoto(PanoramioService service, Hashtable hashtable)
    {
        return service.parsePhoto(hashtable);
    }

    /**
     * The setup dialog is dismissed and the progress message is shown, both posted to the UI
     * thread, and then the request runs on a new thread. Each page calls this again and replaces
     * fetchThread.
     */
    final void startFetch()
    {
        dismissDialog2();
        showMessageDialog(ResourceStrings.getString2(R.string.working), ResourceStrings.getStringOrDefault(R.string.searching_for_nearest_x_photos, String.valueOf(photoCount)), true);
        fetchThread = new Thread(new PanoramioRequest(this));
        fetchThread.start();
    }

    @Override
    public void onResponse(HttpRequest response)
    {
        // HttpDownloader calls this from its own thread, so parsing and UI work are handed to the
        // Handler created on confirm.
        handler.post(new PanoramioResponseHandler(this, response));
    }
}
