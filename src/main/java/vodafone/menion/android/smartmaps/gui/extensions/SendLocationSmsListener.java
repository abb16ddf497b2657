/*
 * Composes an SMS that links to the current map center. The center is encoded as a geohash and
 * appended to a short link after the im_here string. The text is then handed to an SMS app through
 * ACTION_SENDTO.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.Analytics;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class SendLocationSmsListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// The event is tracked before anything can fail, so it counts attempts, not messages that
		// were sent.
		Analytics.trackEvent("service_send_sms_with_location");
        String hash = GeoUtils.encodeGeohash(AppContext.getMapView().getCenter().getLatitude(),
	        	AppContext.getMapView().getCenter().getLongitude());        	            
	    final Intent intent = new Intent(Intent.ACTION_SENDTO);
	    // smsto: with no number leaves the recipient to the user, while sms_body prefills the
	    // text.
	    intent.setData(Uri.parse("smsto:"));
	    intent.putExtra("sms_body", ResourceStrings.getString2(R.string.im_here)+": http://short-link.example/h/"+hash);
	    try {
	    	AppContext.getMainSmartMaps().startActivity(intent);
	        
	    } catch (Exception e) {
	    	// Any launch failure, including the absence of an SMS app, ends in a generic problem
	    	// notice.
	    	NotificationHelper.showUnknownProblem();
	    }
	}
}
