/*
 * Shows a locked SMS form prefilled with a fixed recipient and fixed message. The send button's
 * listener is given this activity. sendSms sends the text through the platform SmsManager and
 * registers receivers for the sent and delivered broadcasts. The view fields are static, and
 * phoneField and messageField are package-visible, so other classes in the package share them.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;

public class SmsDeactivate extends Activity 
{	
	static EditText phoneField;
	static EditText messageField;
    private static TextView recipientLabel;
    private static TextView messageLabel;
    private static Button sendButton;
    
    /**
     * Static flags that start false and keep their value for the life of the process.
     */
    public static boolean smsSentOk = false;
    public static boolean smsDeliveredOk = false;

    
    final void sendSms(String recipient, String message)
    {
	    	// The broadcasts fire when the platform reports the message sent and delivered. The
	    	// receivers are registered before sending so they are in place for those reports.
	    	PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,new Intent("SMS_SENT"), 0);	    	
	    	PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
	    			new Intent("SMS_DELIVERED"), 0);
	    	
	    	PendingIntent msgReceiver = PendingIntent.getBroadcast(this, 0, new Intent("SMS_RECEIVED"), 0);
	    			
	    	registerReceiver(new SmsDeactivateSentReceiver(this), new IntentFilter("SMS_SENT"));
	    	registerReceiver(new SmsDeactivateDeliveredReceiver(this), new IntentFilter("SMS_DELIVERED"));
	    	
	    	SmsManager sms = SmsManager.getDefault();
	    	sms.sendTextMessage(recipient, null, message, sentPI, deliveredPI);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_vodafone_sms_screen);
        
        sendButton = (Button) findViewById(R.id.btnSendSMS);
        phoneField = (EditText) findViewById(R.id.txtPhoneNo);
        messageField = (EditText) findViewById(R.id.txtMessage);
        recipientLabel = (TextView) findViewById(R.id.numberOfRecipient);
        messageLabel = (TextView) findViewById(R.id.messageForRecipient);
        
        recipientLabel.setText("Adresát");
        // Both fields are prefilled and disabled, so the user can send only this exact text to
        // this number.
        phoneField.setText("90000");
        phoneField.setEnabled(false);
        
        messageLabel.setText("Zpráva");
        messageField.setText("SMARTMAPS STOP");
        messageField.setEnabled(false);
                
        sendButton.setOnClickListener(new SmsDeactivateSendClick(this));
    }
    
}
