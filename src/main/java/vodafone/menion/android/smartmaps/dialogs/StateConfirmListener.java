/*
 * Positive-button handler for the state list dialog. It reads the selected country entry and
 * starts a nearest-cache search for it on geocaching.com.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

class StateConfirmListener implements android.content.DialogInterface.OnClickListener
{
    final StateSearchTask parent;

    StateConfirmListener(StateSearchTask parent)
    {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // The spinner is found by id 10006 in the dialog from GuiDialogs.createListDialog. Its
        // items are the IconedListItem entries from GeocachingUtils.getCountries.
        Spinner spinner = (Spinner)((AlertDialog)dialog).findViewById(10006);
        IconedListItem iconedlistitem = (IconedListItem)spinner.getSelectedItem();
        // The item's id becomes the country_id parameter, so id 5 gives
        // "...nearest.aspx?country_id=5".
        String s = (new StringBuilder("http://www.geocaching.com/seek/nearest.aspx?country_id=")).append(iconedlistitem.getId()).toString();
        GeocachingService.search(parent.service, s, false);
    }
}
