/*
 * Click handler that plans a route for its fixed index. With no pending place it plans the whole
 * track; otherwise it computes a route to that place. Either way it then closes dialog 5.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

import vodafone.menion.android.smartmaps.navigation.RouteManager;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Used to plan a route for the chosen index
 */
class AddRouteButtonListener implements View.OnClickListener {

	final MainSmartMaps maps;
	private final int routeIndex;

	AddRouteButtonListener(MainSmartMaps maps, int index) {
		this.maps = maps;
		this.routeIndex = index;
	}

	public void onClick(View v) {
		if (AppContext.getMainSmartMaps().pendingPlace == null) {
			RouteManager.planTrack(routeIndex);
		} else {
			RouteManager.computeToPoint(routeIndex, maps.pendingPlace);
		}

		// dismissDialog throws if dialog 5 was never shown, so that failure is only logged and the
		// route request above still stands.
		try {
			AppContext.getMainSmartMaps().dismissDialog(5);
		} catch (Exception e) {
			Logger.error("MainSmartMaps", "addButtonToRoutePlan()", e);
		}
	}
}
