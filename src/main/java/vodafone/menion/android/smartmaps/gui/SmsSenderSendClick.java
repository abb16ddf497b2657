/*
 * Starts the billing request when the SMS sender's send button is clicked and both of its fields
 * are filled in.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class SmsSenderSendClick implements OnClickListener {

    final SmsSender sender;

    SmsSenderSendClick(final SmsSender sender){
        this.sender=sender;
    }

    public void onClick(View paramView)
    {
        String phoneNumber = SmsSender.phoneField.getText().toString();
        String message = SmsSender.messageField.getText().toString();

        // Both the phone number and the message must be non-empty; otherwise a toast asks for both
        // and no request is made.
        if (phoneNumber.length()>0 && message.length()>0)
        {
            // requestBill runs first, then a waiting toast, then the confirmation dialog.
            this.sender.requestBill();
        Toast.makeText(this.sender.getBaseContext(), "Čekejte prosím...", Toast.LENGTH_SHORT).show();
            this.sender.showConfirmationDialog();
        }
        else
            Toast.makeText(this.sender.getBaseContext(),
                    "Please enter both phone number and message.",
                    Toast.LENGTH_SHORT).show();

    }
}
