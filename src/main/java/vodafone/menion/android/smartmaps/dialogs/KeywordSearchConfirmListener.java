/*
 * Positive-button handler for the keyword search dialog. A non-blank keyword is turned into a
 * nearest-cache search URL on geocaching.com and handed to GeocachingService.search. Blank input
 * shows a no-name toast and falls back to runAction with action 0.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.StringBytes;

class KeywordSearchConfirmListener implements android.content.DialogInterface.OnClickListener
{
    final KeywordSearchTask parent;

    KeywordSearchConfirmListener(KeywordSearchTask parent)
    {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        AlertDialog alertdialog = (AlertDialog)dialog;
        // The text field is found by id 10005, the same id the geocache code dialog uses, because
        // both dialogs come from GuiDialogs.createTextInputDialog.
        EditText edittext = (EditText)alertdialog.findViewById(10005);
        String s = edittext.getText().toString();
        // Here the keyword is trimmed before encoding. This differs from the geocache code and
        // text searches, which pass the raw text.
        if(s != null && s.trim().length() > 0)
        {
            // Spaces inside the trimmed keyword become '+', so "old mill" is sent as key=old+mill;
            // other reserved and non-ASCII characters are URL-encoded as UTF-8.
            String s2 = (new StringBuilder("http://www.geocaching.com/seek/nearest.aspx?key=")).append(StringBytes.encode(s.trim())).append("&submit4=Go").toString();
            // The URL already carries the key and submit4=Go query parameters, and the false flag
            // is passed through to search unchanged.
            GeocachingService.search(parent.service, s2, false);
        } else
        {
            Toast.makeText(Settings.getCurrentActivity(), ResourceStrings.getString2(R.string.no_name), 0).show();
            GeocachingService.runAction(parent.service, 0);
        }
    }
}
