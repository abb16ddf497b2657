/*
 * Dialog button handler that stops the active navigation through RouteManager when the user
 * chooses to end it.
 */
package vodafone.menion.android.smartmaps.navigation;

import android.content.DialogInterface;

class EndNavigationListener implements DialogInterface.OnClickListener {

	final RouteGuide guide;

	EndNavigationListener(RouteGuide g) {
		guide = g;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RouteManager.stopNavigation();
	}
}
