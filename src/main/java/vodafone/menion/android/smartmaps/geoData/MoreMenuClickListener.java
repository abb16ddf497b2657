/*
 * Handles a pick in a waypoint's More dialog. It compares the chosen item's title with localized
 * strings and acts on the item's description: it dials it, passes it with the waypoint name to
 * StreamUtils.sendMail, or opens it as a URL. A Photo pick hands an image or an image URL to
 * ImageViewer through that class's static fields, then starts ImageViewer.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.ImageViewer;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class MoreMenuClickListener implements android.content.DialogInterface.OnClickListener {
    private final ArrayList<IconedListItem> subItems;
    private final Activity activity;
    private final Waypoint waypoint;

    MoreMenuClickListener(ArrayList<IconedListItem> subItems, Activity activity, Waypoint waypoint) {
        this.subItems = subItems;
        this.activity = activity;
        this.waypoint = waypoint;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row position in the adapter, and the adapter shows this same subItems list,
        // so the index maps straight to the picked item.
        final IconedListItem ili = subItems.get(which);
        final String title = ili.getTitle();
        // call this number
        if (title.equals(ResourceStrings.getString2(R.string.call))) {
            StreamUtils.dial(activity, ili.getDescription());
        }
        else if (title.equals(ResourceStrings.getString2(R.string.email))) {
            StreamUtils.sendMail(activity, waypoint.getName(), ili.getDescription());
        }
        else if (title.endsWith(ResourceStrings.getString2(R.string.web))) {
            StreamUtils.openUrl(activity, ili.getDescription());
        }
        // show photo
        else if (title.equals(ResourceStrings.getString2(R.string.photo))) {
            // ImageViewer is fed through static fields before it starts; an in-memory image wins
            // over the URL in parameter 5, and whichever source is used, the other field is
            // cleared.
            ImageViewer.title = waypoint.getParameter(3);
            if (waypoint.extras.image != null) {
                ImageViewer.bitmap = waypoint.extras.image;
                ImageViewer.imageUrl = null;
            }
            else if (waypoint.extras.parameters != null && waypoint.extras.parameters.get(5) != null) {
                ImageViewer.bitmap = null;
                ImageViewer.imageUrl = (String) waypoint.extras.parameters.get(5);
            }
            Intent intent = new Intent(AppContext.getMainSmartMaps(), ImageViewer.class);
            activity.startActivity(intent);
        }
    }
}
