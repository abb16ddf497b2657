/*
 * Dispatches a click in the location-source list to GetLocation by comparing the clicked item's
 * title with localized resource strings. Each title match calls one select method on GetLocation.
 * A title that equals none of the strings does nothing.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class LocationOptionClickListener implements AdapterView.OnItemClickListener {
    final GetLocation location;
    /**
     * Must hold the items in the adapter's order, since the click position indexes this list
     * directly.
     */
    private final ArrayList<IconedListItem> items;

    LocationOptionClickListener(GetLocation getLocation, ArrayList<IconedListItem> items) {
        location = getLocation;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Titles must equal the ResourceStrings text exactly. The checks run in order, and the
        // first equal string wins.
        String item = items.get(position).getTitle();
        if (item.equals(ResourceStrings.getString2(R.string.home_address))) {
            location.selectHomeAddress();
        } else if (item.equals(ResourceStrings.getString2(R.string.work_address))) {
            location.selectWorkAddress();
        } else if (item.equals(ResourceStrings.getString2(R.string.gps))) {
            location.selectGps();
        } else if (item.equals(ResourceStrings.getString2(R.string.map_center))) {
            location.selectMapCenter();
        } else if (item.equals(ResourceStrings.getString2(R.string.point))) {
            location.selectPoint();
        } else if (item.equals(ResourceStrings.getString2(R.string.address))) {
            location.selectAddress();
        } else if (item.equals(ResourceStrings.getString2(R.string.coordinates))) {
            location.selectCoordinates();
        } else if (item.equals(ResourceStrings.getString2(R.string.contact))) {
            location.selectContact();
        }
    }
}
