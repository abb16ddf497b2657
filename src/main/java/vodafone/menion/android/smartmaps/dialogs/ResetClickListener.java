/*
 * Button handler that calls GeocachingService.runAction with action 0 on its service, whatever
 * button index it receives.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class ResetClickListener implements DialogInterface.OnClickListener {
    final GeocachingService owner;

    ResetClickListener(GeocachingService service) {
        owner = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GeocachingService.runAction(owner, 0);
    }
}
