/*
 * Reacts to a finished address search by reading the shared static GetAddress.addresses list and
 * choosing how to show it. The suggestion list is refreshed first in every case. A single result
 * is taken at once through finishWithIndex(0). Several results become a list dialog whose taps go
 * through AddressChoiceListener, and none gives an error dialog.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class AddressResultHandler extends Handler {

    final GetAddress activity;

    AddressResultHandler(GetAddress address) {
        activity = address;
    }

    public void handleMessage(Message msg) {
        activity.updateSuggestions();

        // Exactly one result skips any dialog, so a size of 1 finishes with index 0, while a size
        // of 0 falls through to the error branch below.
        if (GetAddress.addresses.size() == 1) {
            activity.finishWithIndex(0);
        } else {
            AlertDialog dialog;
            if (GetAddress.addresses.size() > 1) {
                // Rows are built in list order, so a row's position equals the index that
                // finishWithIndex later receives.
                ArrayList<IconedListItem> items = new ArrayList<IconedListItem>();
                // create a layout based on addresses
                for (int i = 0; i < GetAddress.addresses.size(); i++) {
                    Waypoint point = GetAddress.addresses.get(i);

                    // Parameters 16, 17 and 18 hold the first address line, the locality and the
                    // admin area, as AddressSearchTask fills them.
                    IconedListItem item = new IconedListItem("<b>" + activity.getString(R.string.street) + ":</b> " + point.getParameter(16));
                    String desc = "";
                    // City and region are appended only when set; with only parameter 17 present,
                    // the description is the city label, the value and a trailing <br />.
                    if (point.getParameter(17) != null)
                        desc += activity.getString(R.string.city) + ": " +
                                point.getParameter(17) + "<br />";
                    if (point.getParameter(18) != null)
                        desc += activity.getString(R.string.region) + ": " +
                                point.getParameter(18);

                    item.appendDescription(desc);
                    items.add(item);
                }

                IconedListAdapter adapter = new IconedListAdapter(activity, items, null, true);
                adapter.setDescriptionOptions(0, true);

                dialog = new AlertDialog.Builder(activity).
                        setCustomTitle(GuiDialogs.createTitleViewFromResources(activity,
                                android.R.drawable.ic_menu_search, R.string.found)).
                        setAdapter(adapter, new AddressChoiceListener(this)).
                        create();
            } else {
                dialog = new AlertDialog.Builder(activity).
                        setCustomTitle(GuiDialogs.createTitleViewWithIcon(activity, android.R.drawable.ic_menu_search,
                                ResourceStrings.getString2(R.string.error), false)).
                        setMessage(ResourceStrings.getString2(R.string.qei_no_address_founded)).
                        setNeutralButton(ResourceStrings.getString2(R.string.ok), new AddressNotFoundListener(this)).
                        create();
            }
            // Either dialog can also be dismissed by touching outside it, which leaves the
            // activity open without a selection.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOwnerActivity(activity);
            dialog.show();
        }
    }
}
