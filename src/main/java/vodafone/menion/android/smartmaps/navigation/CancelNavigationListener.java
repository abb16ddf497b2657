/*
 * Dialog button handler that does nothing when clicked, so navigation keeps running; it holds the
 * route guide it was built with.
 */
package vodafone.menion.android.smartmaps.navigation;

import android.content.DialogInterface;

class CancelNavigationListener implements DialogInterface.OnClickListener {

	final RouteGuide guide;

	CancelNavigationListener(RouteGuide g) {
		guide = g;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
