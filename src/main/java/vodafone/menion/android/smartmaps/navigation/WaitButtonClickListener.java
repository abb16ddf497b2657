/*
 * Cancels the wait for a location when the waiting button is tapped, ending the waiting thread and
 * emptying the layout that holds the button.
 */
package vodafone.menion.android.smartmaps.navigation;

import android.view.View;
import android.widget.LinearLayout;

class WaitButtonClickListener implements View.OnClickListener {

	final WaitForGpsRunnable parent;
	private final LinearLayout layout;

	WaitButtonClickListener(WaitForGpsRunnable expr, LinearLayout linearlayout) {
		super();
		parent = expr;
		layout = linearlayout;
	}

	@Override
	public void onClick(View view) {
		// Nulling routeThread makes DelayedRouteComputation exit on its next check instead of
		// posting a route.
		RouteManager.stopThread();
		layout.removeAllViews();
	}

}
