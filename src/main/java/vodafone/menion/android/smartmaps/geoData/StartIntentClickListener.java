/*
 * Keeps the activity and the explicit Intent built in GeoData.showInfoDialog2 and starts that
 * Intent from the activity when the button is clicked. startActivity throws if no installed
 * activity matches the Intent's component.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class StartIntentClickListener implements DialogInterface.OnClickListener {
	final GeoData owner;

	StartIntentClickListener(GeoData owner, Activity activity, Intent intent) {
		this.owner = owner;
		this.activity = activity;
		this.intent = intent;
	}

	private final Activity activity; 
	private final Intent intent;
	
	@Override public void onClick(DialogInterface dialog, int which) {
		this.activity.startActivity(this.intent);
	}
}
