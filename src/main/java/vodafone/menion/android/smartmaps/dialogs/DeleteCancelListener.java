/*
 * Click handler for the declining button of the delete question; it calls
 * GeocachingService.runAction with action 1, reaching the service through the confirm listener's
 * owner.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener{
    final DeleteConfirmListener owner;

    DeleteCancelListener(DeleteConfirmListener confirmListener)
    {
        owner = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        GeocachingService.runAction(owner.owner, 1);
    }
}
