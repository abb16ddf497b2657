/*
 * Negative-button handler for the Panoramio setup dialog. It ends the active online service
 * through OnlineService.finishService instead of starting a fetch.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class PanoramioCancelListener implements android.content.DialogInterface.OnClickListener
{

    final PanoramioService service;

    PanoramioCancelListener(PanoramioService service)
    {
	this.service = service;
    }

    public void onClick(DialogInterface dialog, int which)
    {
	OnlineService.finishService();
    }
}
