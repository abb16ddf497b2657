/*
 * Reacts to the send result of the deactivation SMS with a toast for each known code. Only a
 * successful send closes the screen.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

final class SmsDeactivateSentReceiver extends BroadcastReceiver {
    SmsDeactivate deactivate;

    SmsDeactivateSentReceiver(final SmsDeactivate deactivate){
        super();
        this.deactivate=deactivate;
    }


    @Override
    public void onReceive(Context arg0, Intent arg1) {
        // The code is matched against the SmsManager send error constants. Any code not listed
        // shows nothing and keeps the screen open.
        switch (getResultCode())
        {
            case Activity.RESULT_OK:
                Toast.makeText(this.deactivate.getBaseContext(), "SMS sent",
                        Toast.LENGTH_SHORT).show();
                // The screen is finished only after a successful send, so after an error the user
                // stays on it and can retry.
                this.deactivate.finish();
                break;
            // Each error case only shows a toast with a short reason.
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                Toast.makeText(this.deactivate.getBaseContext(), "Generic failure",
                        Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Toast.makeText(this.deactivate.getBaseContext(), "No service",
                        Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                Toast.makeText(this.deactivate.getBaseContext(), "Null PDU",
                        Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                Toast.makeText(this.deactivate.getBaseContext(), "Radio off",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
