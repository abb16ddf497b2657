/*
 * Back-key or outside-touch handler for the geocache code dialog. Like the Cancel button, it calls
 * GeocachingService.runAction with action 0.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class GcCodeDismissListener implements android.content.DialogInterface.OnCancelListener
{
    final GcCodeSearchTask parent;

    GcCodeDismissListener(GcCodeSearchTask parent)
    {
        this.parent = parent;
    }

    public void onCancel(DialogInterface arg0)
    {
        GeocachingService.runAction(parent.service, 0);
    }
}
