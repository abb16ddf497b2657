/*
 * Reacts to the delivery report of the deactivation SMS with a toast. A successful delivery also
 * switches the main screen's navigation item.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import vodafone.menion.android.smartmaps.utils.AppContext;

final class SmsDeactivateDeliveredReceiver extends BroadcastReceiver {
    SmsDeactivate deactivate;

    SmsDeactivateDeliveredReceiver(final SmsDeactivate deactivate){
        super();
        this.deactivate=deactivate;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        // getResultCode holds the result code that the delivery broadcast carries.
        switch (getResultCode())
        {
            case Activity.RESULT_OK:
                Toast.makeText(this.deactivate.getBaseContext(), "SMS delivered",
                        Toast.LENGTH_SHORT).show();
                // Only a successful delivery sets navigation item 3; any other code does nothing
                // beyond the toasts below.
                AppContext.getMainSmartMaps().setNavigationItem(3);
                break;
            // Any code other than OK or CANCELED shows nothing.
            case Activity.RESULT_CANCELED:
                Toast.makeText(this.deactivate.getBaseContext(), "SMS not delivered",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
