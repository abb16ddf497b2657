/*
 * Shows a locked SMS form whose recipient is the static screenIndex value and whose message is
 * fixed. The button listeners receive this activity. The view fields are static so that
 * enableSendControls, called by SmsReceiver for every incoming SMS, can switch the screen from
 * send to cancel. requestBill sends an HTTP GET with the stored phone number, and
 * showConfirmationDialog shows a non-cancelable notice whose OK button goes to
 * SmsSenderExitListener.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.http.client.methods.HttpGet;

import vodafone.menion.android.smartmaps.Main;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;

public class SmsSender extends Activity  
{
	static EditText phoneField;
	static EditText messageField;
    private static EditText cancelField;
    private static TextView recipientLabel;
    private static TextView messageLabel;
    private static Button sendButton;
    private static Button cancelButton;
    
    public static boolean smsSentOk = false;
    public static boolean smsDeliveredOk = false;
    
    public static void enableSendControls()
    {
    	// Any received SMS calls this; without an open sender screen there is nothing to enable.
    	if (sendButton == null) return;
    	// After an SMS arrives, the cancel button and field are enabled and sending again is
    	// disabled.
    	cancelButton.setEnabled(true);
        sendButton.setEnabled(false);
        cancelField.setEnabled(true); 
    }

    final void requestBill()
    {
    	// The phone number is appended to the query string as is, without URL encoding.
    	String url = Main.operatorUrl + "?action=bill&msisdn="+Main.phoneNumber;
		HttpGet get = new HttpGet(url);
		// The response goes to SmsSenderResponseListener, which is given this activity;
		// HttpDownloader performs the request.
		HttpRequest request = new HttpRequest(0, get, new SmsSenderResponseListener(this));
		new HttpDownloader().start2(request);
    }
    
    
    final void showConfirmationDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle("INFORMACE")
            .setMessage("Váš požadavek byl odeslán ke zpracování. Po jeho dokončení obdržíte potvrzení ve formě SMS.")
            .setCancelable(false)
            .setPositiveButton("OK", new SmsSenderExitListener(this)).create();
                
        dialog.setOwnerActivity(this);        
        // Cancelable is set on the dialog itself too, so the back key cannot close it and only OK
        // leaves.
        dialog.setCancelable(false);
        dialog.show();              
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
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelField = (EditText) findViewById(R.id.txtCancel);
        
        recipientLabel.setText("Adresát");
        // The recipient number shown is the static screenIndex value, locked against editing.
        phoneField.setText(String.valueOf(VodafoneScreen.screenIndex));
        phoneField.setEnabled(false);
        
        messageLabel.setText("Zpráva");
        messageField.setText("SMARTMAPS EDICE EXAMPLE");
        messageField.setEnabled(false);
        
        sendButton.setOnClickListener(new SmsSenderSendClick(this));
    }
 
}
