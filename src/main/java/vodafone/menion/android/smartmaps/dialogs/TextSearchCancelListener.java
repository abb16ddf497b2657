/*
 * Negative-button handler for the free-text search dialog. It calls GeocachingService.runAction on
 * the service with action 0 and ignores the button index.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class TextSearchCancelListener implements android.content.DialogInterface.OnClickListener
{
    final GeocachingService service;

    TextSearchCancelListener(GeocachingService service)
    {
        this.service = service;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        GeocachingService.runAction(service, 0);
    }
}
