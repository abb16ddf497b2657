/*
 * Positive-button handler for the geocache code dialog. It reads the typed text and, when the text
 * is not blank, opens that cache through GeocachingService.showCacheByCode. For blank input it
 * shows a short no-name toast and falls back to runAction with action 0.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

class GcCodeConfirmListener implements android.content.DialogInterface.OnClickListener
{
    final GcCodeSearchTask parent;

    GcCodeConfirmListener(GcCodeSearchTask parent)
    {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        AlertDialog alertdialog = (AlertDialog)dialog;
        // The field is looked up by id 10005, the id that GuiDialogs.createTextInputDialog gives
        // to its text input.
        EditText edittext = (EditText)alertdialog.findViewById(10005);
        String s = edittext.getText().toString();
        // Blank means empty after trim, so "   " is rejected. Accepted text is passed on
        // untrimmed, so " GC12 " reaches showCacheByCode with its spaces.
        if(s != null && s.trim().length() > 0)
            GeocachingService.showCacheByCode(parent.service, s);
        else
        {
            Toast.makeText(Settings.getCurrentActivity(), ResourceStrings.getString2(R.string.no_name), 0).show();
            GeocachingService.runAction(parent.service, 0);
        }
    }
}
