/*
 * Starts navigation of RouteManager.currentRoute on the UI thread, switches to panel 1, then
 * loadSettings switches map options to their navigation-mode values.
 */
package vodafone.menion.android.smartmaps.navigation;

import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.utils.AppContext;

class NavigationStartRunnable implements Runnable {
	@Override
	public void run() {
		AppContext.getNavigationListener().start(RouteManager.currentRoute);

		AppContext.getMainSmartMaps().setPanel(1);
		RouteManager.loadSettings();

		RouteConfig.playSound("navigation ready");
	}
}
