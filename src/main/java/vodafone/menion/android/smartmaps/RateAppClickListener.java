/*
 * Neutral button of the exit dialog: opens the app's own store page through a market details URI
 * built from the package name.
 */
package vodafone.menion.android.smartmaps;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import vodafone.menion.android.smartmaps.utils.AppContext;

class RateAppClickListener implements DialogInterface.OnClickListener {

	final ExitDialogRunnable parent;

	RateAppClickListener(ExitDialogRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse("market://details?id=" + AppContext.getMainSmartMaps().getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// With no app registered for the market scheme, startActivity throws
		// ActivityNotFoundException; the catch shows a long toast instead, so the exit dialog flow
		// does not crash.
		try {
			parent.activity.startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(AppContext.getMainSmartMaps(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
		}
	}

}
