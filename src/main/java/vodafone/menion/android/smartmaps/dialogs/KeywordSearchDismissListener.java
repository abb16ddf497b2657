/*
 * Back-key or outside-touch handler for the keyword dialog. Like the Cancel button, it calls
 * GeocachingService.runAction with action 0.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class KeywordSearchDismissListener implements android.content.DialogInterface.OnCancelListener
{
    final KeywordSearchTask parent;

    KeywordSearchDismissListener(KeywordSearchTask parent)
    {
        this.parent = parent;
    }

    public void onCancel(DialogInterface arg0)
    {
        GeocachingService.runAction(parent.service, 0);
    }
}
