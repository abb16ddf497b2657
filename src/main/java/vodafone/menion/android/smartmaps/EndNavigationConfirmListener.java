/*
 * Dialog callback that first stops the route through RouteManager.stopNavigation and then
 * dismisses dialog 6 on the main activity taken from AppContext; if stopping throws, the dismiss
 * is skipped.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.navigation.RouteManager;
import vodafone.menion.android.smartmaps.utils.AppContext;

class EndNavigationConfirmListener implements DialogInterface.OnClickListener {

	final EndNavigationClickListener parent;

	EndNavigationConfirmListener(EndNavigationClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RouteManager.stopNavigation();
		AppContext.getMainSmartMaps().dismissDialog(6);
	}

}
