/*
 * Sends the deactivation SMS with the phone number and text from the SmsDeactivate screen's
 * fields.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.view.View.OnClickListener;

class SmsDeactivateSendClick implements OnClickListener {
    final SmsDeactivate deactivate;

    SmsDeactivateSendClick(final SmsDeactivate deactivate){
        this.deactivate=deactivate;
    }

    public void onClick(View v) {
        // The fields are static on SmsDeactivate. Empty text is passed to sendSms unchecked.
        String phoneNumber = SmsDeactivate.phoneField.getText().toString();
        String message = SmsDeactivate.messageField.getText().toString();

        this.deactivate.sendSms(phoneNumber, message);

    }
}
