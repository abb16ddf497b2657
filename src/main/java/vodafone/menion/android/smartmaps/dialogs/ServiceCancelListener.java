/*
 * Cancel handler that calls the static OnlineService.finishService when its dialog is cancelled,
 * so the call does not go through the held service instance.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class ServiceCancelListener implements DialogInterface.OnCancelListener {
    final OnlineService owner;

    ServiceCancelListener(OnlineService service)
    {
        owner = service;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        OnlineService.finishService();
    }
}
