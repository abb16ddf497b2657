/*
 * Positive-button handler for the free-text search. It reads an EditText it was given directly,
 * not one looked up by id. Non-blank text goes to service.searchByText, and blank text shows a
 * no-name toast and falls back to runAction with action 0.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

class TextSearchConfirmListener implements android.content.DialogInterface.OnClickListener
{
    final GeocachingService service;
    private final EditText input;

    TextSearchConfirmListener(GeocachingService service, EditText input)
    {
        this.service = service;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        String s = input.getText().toString();
        // Blankness is judged after trim, but accepted text is passed on untrimmed, so "  inn "
        // reaches searchByText with its spaces.
        if(s != null && s.trim().length() > 0)
            service.searchByText(s);
        else
        {
            Toast.makeText(Settings.getCurrentActivity(), ResourceStrings.getString2(R.string.no_name), 0).show();
            GeocachingService.runAction(service, 0);
        }
    }
}
