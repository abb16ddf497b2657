/*
 * Negative-button handler for the geocache code dialog. It ignores the dialog and the button index
 * and calls GeocachingService.runAction on the owning task's service with action 0.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class GcCodeCancelListener implements android.content.DialogInterface.OnClickListener
{
    final GcCodeSearchTask parent;

    GcCodeCancelListener(GcCodeSearchTask parent)
    {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        GeocachingService.runAction(parent.service, 0);
    }
}
