/*
 * Handles incoming SMS broadcasts. Each one re-enables SmsSender's controls and shows the senders
 * and bodies in a toast. Until a payment is confirmed, each SMS also starts a background thread
 * that posts an XML check to billingUrl. When the reply's transactionStatus is "paid", the thread
 * finishes the current activity and starts MainSmartMaps. paymentConfirmed is static and shared
 * across broadcasts.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

public class SmsReceiver extends BroadcastReceiver 
{
	/**
	 * Static, so once true it lasts for the process and later messages skip the network check.
	 */
	public static boolean paymentConfirmed;
	/** The billing service that answers the payment check. */
	public static String billingUrl = "http://gallery.example/billing/";
	
	/**
	 * Blocking network call, run here only on a background thread. It posts a fixed XML request,
	 * then pulls the transactionId and transactionStatus element texts from the reply. It returns
	 * true only when the status equals "paid", ignoring case. Protocol, I/O and XML errors all
	 * return false.
	 */
	private boolean checkPayment()
	{	    	 
    	try 
    	{
            HttpPost post = new HttpPost(billingUrl);        	
            StringEntity params = new StringEntity("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
						"<request>"+
						"<credentials>"+
						"<user>userName</user>"+
						"<password>privatePassword</password>"+
						"</credentials>"+
						"<checkPayment>"+
						"<transactionId>55319</transactionId>"+
						"</checkPayment>"+
						"</request>" , "UTF-8");
            params.setContentType("text/xml");
            // An explicit Content-Type header on the request is used instead of the entity's
            // text/xml type when the client adds headers.
            post.setHeader("Content-Type", "application/soap+xml;charset=UTF-8");          
            post.setEntity(params);
            
            DefaultHttpClient httpClient = new DefaultHttpClient();        
            HttpResponse execute = httpClient.execute(post);
                
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance() ;
            XmlPullParser parser = factory.newPullParser() ;
            
            parser.setInput(new InputStreamReader(execute.getEntity().getContent()));

    		boolean done=false;
    		int eventType;  
    		String transID = null;
    		String transStatus = null;
    		while(!done){
    			// nextToken reports every token, including text and comments. Only END_DOCUMENT
    			// stops the loop, and nextText consumes an element's text up to its end tag.
    			eventType = parser.nextToken();
    			switch (eventType) 
    			{ 
    				case XmlPullParser.START_TAG:
    					String name = parser.getName();
    					if(name.equalsIgnoreCase("transactionId")){
    						transID = parser.nextText();
    					} else if(name.equalsIgnoreCase("transactionStatus")) {
    					  transStatus =  parser.nextText();
    					} 
    					break;
    				case XmlPullParser.END_TAG:
    					break;
    				case XmlPullParser.END_DOCUMENT:
    					done = true;
    					break;
    				}

    		}
    		if (transStatus.equalsIgnoreCase("paid"))
    		{  			
    			NotificationHelper.showToastShort("zaplaceno");
    			return true;
    		} else return false;
            } catch (ClientProtocolException e) 
            {
                    e.printStackTrace();
                    return false;
            } catch (IOException e) 
            {
                    e.printStackTrace();
                    return false;
            } catch (XmlPullParserException e) 
            {
                    e.printStackTrace();
                    return false;
            }		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
    String message = "";
         Bundle extras = intent.getExtras();
    // Runs for every incoming SMS, before any payment check.
    SmsSender.enableSendControls();
         
         if (extras != null) {
                 // The "pdus" extra holds one raw PDU byte array per message part, each decoded
                 // with createFromPdu.
                 Object[] smsextras = (Object[]) extras.get("pdus");
                 SmsMessage[] sms = new SmsMessage[smsextras.length];
                  
                 for (int i = 0; i < sms.length; i++) {
                         sms[i] = SmsMessage.createFromPdu((byte[]) smsextras[i]);
                                  
                         message += "SMS from " + sms[i].getOriginatingAddress();
                         message += " :";
                         message += sms[i].getMessageBody().toString();
                         message += "\n";
                  
                 }
                                  
         // each received SMS checks the payment state once, off the main thread (network)
         if (!paymentConfirmed) new Thread() { public void run() {
             paymentConfirmed = checkPayment();
             if (paymentConfirmed)
             {
                 // The activity current at that moment is closed and used to launch the main
                 // screen.
                 Settings.getCurrentActivity().finish();
         		Intent intentic = new Intent(Settings.getCurrentActivity(), MainSmartMaps.class);
        		Settings.getCurrentActivity().startActivity(intentic);
             }
         }}.start();
                 Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
      }
		
	}
}
