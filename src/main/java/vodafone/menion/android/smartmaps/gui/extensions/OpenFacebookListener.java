/*
 * Opens a Facebook profile, preferring the installed Facebook app and falling back to a web URL
 * opened through StreamUtils.openUrl.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class OpenFacebookListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
        try {
            // getApplicationInfo throws NameNotFoundException when the com.facebook.katana package
            // is not installed. Control then goes to the outer web fallback.
            AppContext.getApplication().getPackageManager().getApplicationInfo("com.facebook.katana",
                    0 );
            try {

                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000"));
                // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
                // application context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	AppContext.getApplication().startActivity(intent);

            } catch (Exception e) {
            	// Any failure while launching the app intent, such as no activity handling the fb
            	// scheme, also falls back to the web URL.
            	StreamUtils.openUrl(AppContext.getMainSmartMaps(), "http://www.facebook.com/examplenavigation");
            }
        } catch (PackageManager.NameNotFoundException e) {
        	StreamUtils.openUrl(AppContext.getMainSmartMaps(), "http://www.facebook.com/examplenavigation");
        }		
	}
}
