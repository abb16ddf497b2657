/*
 * Back-key or outside-touch handler for the free-text search dialog. Like the Cancel button, it
 * calls GeocachingService.runAction with action 0.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class TextSearchDismissListener implements android.content.DialogInterface.OnCancelListener
{
    final GeocachingService service;

    TextSearchDismissListener(GeocachingService service)
    {
        this.service = service;
    }

    public void onCancel(DialogInterface arg0)
    {
        GeocachingService.runAction(service, 0);
    }
}
