/*
 * Static coordinator for routing. It starts computations, publishes the resulting route, and
 * switches the map between normal and navigation settings. computeRoute picks one of three paths:
 * an offline library search on a background thread, an online HTTP request, or a dialog that leads
 * to either one. Both paths finish in onRouteReady, which uses a flag of 0 to show, 1 to navigate
 * or 2 to recompute. The shared static state is routeThread for the GPS wait, computing,
 * currentRoute, and a snapshot of map settings. loadSettings fills that snapshot when navigation
 * starts, and applySettings restores it once when navigation stops. Most UI changes are posted to
 * the main activity's UI thread.
 */
package vodafone.menion.android.smartmaps.navigation;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.velsatia.pathutil.PathUtil;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.route.Route;
import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.maps.MapZoom;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.geo.GpsPoint;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

/**
 * The route management class
 * 
 */
public class RouteManager {
	/**
	 * Identity of the thread allowed to keep waiting for a location. DelayedRouteComputation
	 * compares itself against this field on each pass.
	 */
	static Thread routeThread = null;
	public static Route currentRoute = null;
	
	/**
	 * Set true when an offline or online computation starts. It is set false by
	 * ComputeOfflineRunnable or RouteResponseHandler.
	 */
	static boolean computing = false;

	/**
	 * Check if route is currently being computed or no
	 * @return true if something is currently being computed
	 */
	public static boolean isComputing() {
		return computing;
	}

	/**
	 * Check if the thread waiting for a location fix is set
	 * @return true if the thread is set
	 */
	public static boolean isRouteThreadRunning() {
		// This only tests the reference, and stopThread nulls it, so a false result means no wait
		// is active.
		return routeThread != null;
	}

	/**
	 * Load and show route from specified file
	 * @param routePath path to the file with route data
	 */
	public static void loadRouteAsync(final String routePath) {
		AppContext.getMainSmartMaps().runOnUiThread(new RouteLoadRunnable(routePath));
	}
	
	/**
	 * Load and show last calculated route
	 */
	public static void loadSavedRoute() {
		loadRouteAsync(RouteConfig.actualRouteFile());
	}
	
	/**
	 * Show the button waiting for GPS
	 */
	public static void showWaiting() {
		AppContext.getMainSmartMaps().runOnUiThread(new WaitForGpsRunnable());
	}
	
	/**
	 * Nulling the reference makes the waiting loop exit on its next check, which happens within
	 * about one second because of its sleep.
	 */
	public static void stopThread() {
		routeThread = null;
		clearWaitingView();
	}
	
	/**
	 * Computes route from gps to given point
	 * @param criterium type of computation
	 * @param target where to route
	 */
	public static void computeToPoint(int criterium, Waypoint target) {
		// Each call replaces routeThread, so an earlier waiting thread stops at its next check
		// instead of posting a second route.
		routeThread = new Thread(new DelayedRouteComputation(target, criterium));
		routeThread.start();
	}
	
	/**
	 * Compute route for given track with bearing and specified criterium and recompute it
	 * @param criterium
	 * @param n
	 * @param bearing
	 */
	public static void computeWithBearing(int criterium, GpsTrack n, float bearing) {
		// Flag 2 keeps the route that is being navigated and, on success, restarts the navigation
		// listener with the new route.
		computeRoute(n, criterium, bearing, 2);	
	}
	
	/**
	 * Compute route for current track with specified type
	 * @param criterium
	 */
	public static void planTrack(int criterium) {
		GpsTrack gpsTrack = AppContext.getPlannerContent().getTrack(); // track to plan

		// check if is turned on aero mode
		if(Settings.getBoolean("VALUE_AERO_MODE", false)) {
			AppContext.getMainSmartMaps().deactivateAeroMode();
			NotificationHelper.showToastLongRes(R.string.pref_deactivation_aero);
		}
		
		// A route needs at least two points. Float.MAX_VALUE marks "no bearing" for
		// computeOffline2, and flag 0 shows the route without navigating.
		if(gpsTrack != null && gpsTrack.getItems().size() >= 2)
			computeRoute(gpsTrack, criterium, Float.MAX_VALUE, 0);	
		else NotificationHelper.showToastShort("no track to plan");
	}
	
	
	/**
	 * Undoes what loadSettings changed, comparing each saved value with the current setting and
	 * toggling only where they differ.
	 */
	static void applySettings() {
		// This guard, together with the reset at the end, makes only the first stop after a start
		// restore anything. Extra stops then change nothing.
		if(settingsChanged) {
			// Action 30080 is clicked when the current plastic-mode setting differs from the value
			// saved before navigation.
			if(plasticMode != Settings.getBoolean("KEY_B_MAP_PLASTIC_MODE", false)) {
				ActionsManager.getAction(30080).performClick();
			}
			// Action 30030 is clicked when rotation differs from the saved value. It is also
			// clicked whenever aero rotation and aero mode are both on, even with no difference.
			if(rotationEnabled != Settings.getBoolean("KEY_B_MAP_ROTATION_ENABLED", false)
					|| 
					( Settings.getBoolean("VALUE_AERO_ROTATION", false) 
					   && Settings.getBoolean("VALUE_AERO_MODE", false) ) ) {
				ActionsManager.getAction(30030).performClick();
			}
			if(showCourse != Settings.getBoolean("KEY_B_MAP_SHOW_COURSE_ENABLED", true)) {
				ActionsManager.getAction(30040).performClick();
			}
			// Centering is set back to the value saved before navigation, with no comparison.
			if(centering) {
				AppContext.getMapView().startCentering();
			} else AppContext.getMapView().stopCentering();
			
			// GPS is switched only while the main activity is running, so a stop that arrives
			// after the activity has ended leaves GPS alone.
			if(gpsMode != AppContext.getLocationState().isGpsMode() && AppContext.getMainSmartMaps().isRunning()) {
				if(gpsMode) AppContext.getLocationState().startGps();
				else AppContext.getLocationState().resetGps();
			}
			
			// Writes the saved compass preference back and refreshes the sensors, reversing the
			// change loadSettings may have made.
			if(compassSensor != Settings.getBoolean("KEY_B_HARDWARE_COMPASS_SENSOR", true)) {
				Settings.setBoolean("KEY_B_HARDWARE_COMPASS_SENSOR", compassSensor);
				AppContext.getCompassRotator().updateSensors();
			}
			
			if(doubleSized != Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false)) {
				MapZoom.setDoubleSized(doubleSized);
				AppContext.getMapView().redraw();
			}
			
			// The north-up saved value records whether north-up was enabled, so a toggle happens
			// only when the current disabled state disagrees with it.
			if(AppContext.getMainSmartMaps().isNorthUpDisabled() != !northUp)
				AppContext.getMainSmartMaps().toggleNorthUp();
			if(AppContext.getMainSmartMaps().isTiltDisabled() != !tiltEnabled)
				AppContext.getMainSmartMaps().setTiltDisabled(tiltEnabled? false: true);
			
			// Cleared so that a later stop without a start does not toggle the options again.
			settingsChanged = false;
		}
	}

	
	public static void stopNavigation() {
		AppContext.getMainSmartMaps().runOnUiThread(new NavigationStopRunnable());
	}

	
	/**
	 * Navigation stop is posted to the UI thread and runs later. currentRoute is nulled
	 * immediately, so NavigationStopRunnable may find it already null.
	 */
	public static void clearRoute(boolean deleteFile) {
		stopNavigation();
		
		if(currentRoute != null) {
			AppContext.getMapItemManager().removeItem("mapRouteItem");
			currentRoute = null;
		}
		
		// Deleting the file stops loadSavedRoute from bringing this route back.
		if(deleteFile) {
			File file = new File(RouteConfig.actualRouteFile());
			if(file.exists()) file.delete();
		}
	}

	
	static void clearWaitingView() {
		AppContext.getMainSmartMaps().runOnUiThread(new ClearMiddleLayoutRunnable());
	}
	
	/**
	 * Maps a criterium and an options flag of 0 or 1 to the route type name the online service
	 * expects. For example, criterium 3 with options 1 gives "CAR_FASTEST_PAYED". Criteria 21 and
	 * 22 ignore the options value. Any pair not listed returns an empty string.
	 */
	final static private String routeTypeName(int criterium, int options) {
		
		if(criterium == 3 && options == 0) {
			return "CAR_FASTEST_NOTPAYED";
		} else if(criterium == 3 && options == 1) {
			return "CAR_FASTEST_PAYED";
			
		} else if(criterium == 4 && options == 1) {
			return "CAR_ECONOMICAL_PAYED";
		} else if(criterium == 4 && options == 0) {
			return "CAR_ECONOMICAL_NOTPAYED";
			
		} else if(criterium == 1 && options == 1) {
			return "CAR_SHORTEST_PAYED";
		} else if(criterium == 1 && options == 0) {
			return "CAR_SHORTEST_NOTPAYED";
		
			
		} else if(criterium == 21) {
			return "TOURIST_SHORTEST";
			
		} else if(criterium == 22) {
			return "TOURIST_TOURIST";
		
			
		} else if(criterium == 11 && options == 0) {
			return "CYCLIST_LOW_NOFIRST";
		} else if(criterium == 11 && options == 1) {
			return "CYCLIST_LOW_FISRST";
		} else if(criterium == 13 && options == 0) {
			return "CYCLIST_HIGH_NOFIRST";
		} else if(criterium == 13 && options == 1) {
			return "CYCLIST_HIGH_FIRST";
			
		} else if(criterium == 17 && options == 0) {
			return "CYCLIST_ROAD_NOFIRST";
		} else if(criterium == 17 && options == 1) {
			return "CYCLIST_ROAD_FIRST";
		} else if(criterium == 18 && options == 0) {
			return "CYCLIST_TRANSPORT_NOFIRS";
		} else if(criterium == 18 && options == 1) {
			return "CYCLIST_TRANSPORT_FIRST";
		} else {
			return "";
		}
	}
	
	
	/**
	 * Picks the computation path. A licensed search manager with the routing file present computes
	 * offline on a new thread, showing progress and setting computing first. A licensed one
	 * without the file asks the user to choose between an action and online routing. An unlicensed
	 * one goes straight to the internet-use dialog and then online routing.
	 */
	static void computeRoute(GpsTrack n, int criterium, float bearing, int flag) {
		if(AppContext.getSearchManager().isLicensed()) {
			if(PathUtil.getRouteFile().exists()) {
				AppContext.getMainSmartMaps().showProgress();
				computing = true;
				Thread thread = new Thread(new ComputeOfflineRunnable(n, criterium, bearing, flag));
				thread.start();
			} else {
				// confirm to download file first
				GuiDialogs.showQuestion(Settings.getCurrentActivity(), R.string.qei_no_routing_file_download, 
						new NoRoutingFileListener(),
						new NetWarningOkListener(n, criterium, bearing, flag));

			}
		} else {
			// With no license, online routing is the only option offered.
			NotificationHelper.showInternetDialog(
					Settings.getCurrentActivity(), "KEY_B_SHOW_NET_WARNING_NAVIGATE_AGREED", 
					new OnlineRoutingCallback(n, criterium, bearing, flag));
		}
	}

	/**
	 * Sends the track's points to the online routing service. The response arrives asynchronously
	 * in RouteResponseHandler, which parses it, calls onRouteReady with the same flag, and clears
	 * computing and the progress display.
	 */
	static void computeOnline(GpsTrack n, int criterium, float bearing, int flag) {
		AppContext.getMainSmartMaps().showProgress();
		
		// creating items vector
		final Vector gpsTrackFooter = n.getItems();
	
		// creating parameters map
		Hashtable<String, String> params = new Hashtable<String, String>();
		
		// building query string
		StringBuffer query = new StringBuffer("");
			// The query begins with crit=<type name>&coord= followed by latitude;longitude; for
			// each point. Two points give, for example,
			// crit=CAR_FASTEST_PAYED&coord=50.1;14.4;49.2;16.6; with a trailing semicolon.
			query.append("crit=").append(routeTypeName(criterium, routingOptions(criterium)));
			query.append("&coord=");
		
		for(Object obj: gpsTrackFooter) {
			Waypoint item = ((Waypoint)obj);
			// A stored longitude above 300 selects the location's raw latitude and longitude.
			// Otherwise the cached Y and X values are sent, in that order.
			if(item.getLocation().getLongitude() > 300.0d) {
				query.append(String.valueOf(item.getLocation().getLatitude())).append(";");
				query.append(String.valueOf(item.getLocation().getLongitude())).append(";");
			} else {
				query.append(String.valueOf(item.getCachedY())).append(";");
				query.append(String.valueOf(item.getCachedX())).append(";");
			}
		}
		
		// The params table is empty, so everything the service receives is in the query string.
		HttpRequest request = new HttpRequest(
				0, 0,
				"http://routing.example/bridge/newbridge.php?" +
				query, 
				params, 
				new RouteResponseHandler(flag));
		  
		// Set before the download starts. The response handler resets it on every outcome it
		// handles.
		computing = true;
		
		HttpDownloader hd = new HttpDownloader();
		hd.start2(request);
	}

	/**
	 * The computation.
	 * @param n - gps track with route points
	 * @param criterium - type of compute
	 * @param bearing - direction of computation, if is some
	 * @param flag  0 - show, 1- navigate, 2 - recompute
	 */
	static void computeOffline2(GpsTrack n, int criterium, float bearing, int flag) {
		// Flag 0 shows the route, 1 navigates and 2 recomputes. A bearing of Float.MAX_VALUE means
		// no direction constraint.
		Logger.debug("RouteManager", "computeOffline(" + criterium + ", " + bearing + ", " + flag + ")");
		
		PathUtil pu = PathUtil.getInstance();
		// A null library instance gets an error notice and the progress display is hidden.
		if(pu != null) {
			pu.create();
			Vector items = n.getItems(); // gpsTrack to compute
			Waypoint item;
			PointDouble point;
			for(int i = 0; i < items.size(); i++) {
				item = (Waypoint) items.get(i);
				
				// Each waypoint is converted to library coordinates through the waypoint
				// projection. If the stored longitude is above 500, the raw latitude and longitude
				// are used instead.
				point = FileMapLayer.locationToGeo(Waypoint.projection, item.getLocation());
				if(item.getLocation().getLongitude() > 500.0d) {
					point.setLocation(item.getLocation().getLatitude(), item.getLocation().getLongitude());
				}
				
				// The library takes integer coordinates, so any fraction is truncated.
				pu.addDestination((int)point.x, (int)point.y);
			}
			
			byte[] itinerary = null;
			final long timeStart = System.currentTimeMillis();
			
			// A result of -1 means the library has no criterium for this criterium and options
			// pair. The computation is then abandoned after releasing the library and hiding
			// progress.
			int crit = pu.getMatousCriteriumServer(criterium, routingOptions(criterium));
			if(crit == -1) {
				NotificationHelper.showToastLong("Current type of compute (criterium), not possible!");
				pu.remove();
				AppContext.getMainSmartMaps().hideProgress();
				return;
			} else {
				// With a real bearing, the search is directional, and the bearing is truncated to
				// whole degrees. A failed search leaves itinerary null.
				if(bearing != Float.MAX_VALUE) { // bearing has sense
					if(pu.searchInDirectionAzimuth(crit, (int)bearing, -1))
						itinerary = pu.getItineraryMatousXML();
					else NotificationHelper.showUnknownProblem();
				} else {
					// not work with bearing
					if(pu.search(crit))
						itinerary = pu.getItineraryMatousXML();
					else NotificationHelper.showUnknownProblem();
				}
			}
			
			// Marks the end of the library search, so the first reported time covers only routing
			// and the second covers parsing. For example, 1500 ms prints as 1.5s.
			final long timeComputResponse = System.currentTimeMillis();
			FileUtils.saveBytes2(FileUtils.rootDirectory + "route_test.xml",
					itinerary);
			
			// Even a null itinerary is passed to the parser, and onRouteReady treats a null or
			// single-node route as a failure.
			Route route = Route.parseRoute(itinerary, true);
			
			onRouteReady(route, flag);
			// The library is released and progress hidden after the route is handled, on both the
			// success and failure branches.
			pu.remove();
			AppContext.getMainSmartMaps().hideProgress();
			
			// The detailed routing and parsing timing toast appears only outside offline mode. The
			// localized total time toast is always shown.
			if(!AppSettings.offlineMode)
				NotificationHelper.showToastLong("Computed times:\n" +
					"\n" +
					"routing (lib): " + ((double)(timeComputResponse - timeStart) / 1000d) + "s\n" +
					"parsing (java): " + ((double)(System.currentTimeMillis() - timeComputResponse) / 1000d) + "s");
			NotificationHelper.showToastLong(
					ResourceStrings.getString2(R.string.computed_time) + ": " + 
					((double)(timeComputResponse - timeStart) / 1000d) + "s");
		} else {
			NotificationHelper.showUnknownProblem();
			AppContext.getMainSmartMaps().hideProgress();
		}
	}
	
	/**
	 * Shared end point of offline and online computation. A null route or one with at most one
	 * node clears the current route without deleting its file and reports failure. Otherwise the
	 * new route replaces the old one and the flag picks the follow-up step.
	 */
	static void onRouteReady(Route route, int flag) {
		if(route == null || route.getNodes().size() <= 1) {
			clearRoute(false);
			NotificationHelper.showToastLongRes(R.string.process_unsuccessful);
		} else {
			// Flag 2 skips clearRoute so navigation is not stopped while the route is replaced
			// during recomputation.
			if(flag != 2) clearRoute(false);
			
			currentRoute = route;
			currentRoute.showOnMap();
			// Flag 0 triggers action 20110 after showing the route, and flag 1 starts navigation.
			if(flag == 0) {
				ActionsManager.getAction(20110).performClick();
			} else if(flag == 1) {
				startNavigation();
			} else if(flag == 2) {
				recomputeRoute();
			}
		}
	}
	
	/**
	 * Restarts the navigation listener on the replacement route without reloading settings, so the
	 * snapshot taken at the first start stays valid.
	 */
	private static void recomputeRoute() {
		if(currentRoute != null && currentRoute.getPoints().size() >= 2) {
			AppContext.getNavigationListener().start(currentRoute);
			RouteConfig.playSound("route recomputed");
		}
	}
	
	/**
	 * Requires a route of at least two points and a live main activity. In any other case it shows
	 * the internet-connection notice. The actual start is posted to the UI thread.
	 */
	public static void startNavigation() {
		if(currentRoute != null && currentRoute.getPoints().size() >= 2 
				&& AppContext.getMainSmartMaps() != null) {
			Logger.debug("RouteManager", "startNavigation!!");
			AppContext.getMainSmartMaps().runOnUiThread(new NavigationStartRunnable());
		} else NotificationHelper.showInternetConnectionProblem();
	}
	
	/**
	 * Moves the map to the first route point and starts navigation again
	 */
	public static void restartNavigation() {
		// Centers on the first route point and switches the location to simulated mode before
		// starting navigation. After that, the route's simulation is started.
		if(currentRoute != null && currentRoute.getPoints().size() >= 2) {
			AppContext.getMapView().centerOn(((GpsPoint) currentRoute.getPoints().get(0)).getLocation());
			AppContext.getLocationState().setSimulated(true);
			startNavigation();
			currentRoute.startSimulation();
		}
	}
	
	/**
	 * Saves the current map options, then switches each to its navigation-mode preference. This
	 * call happens when navigation starts, and applySettings later uses the saved values to undo
	 * the changes.
	 */
	static void loadSettings() {
		// Plastic mode is saved and then toggled through action 30080 if it differs from the 3D
		// navigation preference.
		plasticMode = Settings.getBoolean("KEY_B_MAP_PLASTIC_MODE", false);
		if(plasticMode != Settings.getBoolean("KEY_B_NAVIGATION_MODE_3D", false)) {
			ActionsManager.getAction(30080).performClick();
		}
		
		compassSensor = Settings.getBoolean("KEY_B_HARDWARE_COMPASS_SENSOR", true);
		if(compassSensor != Settings.getBoolean("KEY_B_NAVIGATION_MODE_HW_COMPASS", false)) {
			// The negated value is written, which matches the navigation preference because the
			// two were found to differ.
			Settings.setBoolean("KEY_B_HARDWARE_COMPASS_SENSOR", !compassSensor);
			AppContext.getCompassRotator().updateSensors();
		}
		
		showCourse = Settings.getBoolean("KEY_B_MAP_SHOW_COURSE_ENABLED", true);
		doubleSized = Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false);
		northUp = !AppContext.getMainSmartMaps().isNorthUpDisabled();
		tiltEnabled = !AppContext.getMainSmartMaps().isTiltDisabled();

		rotationEnabled = Settings.getBoolean("KEY_B_MAP_ROTATION_ENABLED", false);
		if(Settings.getBoolean("KEY_B_NAVIGATION_MODE_ROTATION", true) != rotationEnabled) {
			ActionsManager.getAction(30030).performClick();
		}
		
		// The saved value comes from the map centering preference. The navigation centering
		// preference decides what is applied now, and it is applied even if the two match.
		centering = Settings.getBoolean("KEY_B_MAP_CENTERING", true);
		if(Settings.getBoolean("KEY_B_NAVIGATION_MODE_CENTER", true)) {
			AppContext.getMapView().startCentering();
		} else AppContext.getMapView().stopCentering();
		
		// GPS is toggled to match the navigation GPS preference. For example, with GPS on and the
		// preference false, resetGps is called.
		gpsMode = AppContext.getLocationState().isGpsMode();
		if(gpsMode != Settings.getBoolean("KEY_B_NAVIGATION_MODE_GPS", true)) {
			if(gpsMode) AppContext.getLocationState().resetGps();
			else AppContext.getLocationState().startGps();
		}
		
		// Arms applySettings so the next navigation stop restores this snapshot.
		settingsChanged = true;
	}
	
	/**
	 * Map options saved by loadSettings and restored by applySettings.
	 */
	private static boolean plasticMode = false;
	private static boolean rotationEnabled = false;
	private static boolean showCourse = false;
	private static boolean centering = false;
	private static boolean gpsMode = false;
	private static boolean compassSensor = false;
	private static boolean doubleSized = false;
	private static boolean tiltEnabled = false;
	private static boolean northUp = false;
	
	private static boolean settingsChanged = false;
	
	/**
	 * Returns the options flag passed to routeTypeName and to the library. For fast-mode criteria
	 * it is 1 when paid roads are allowed. For special types it is 1 when first-class roads are
	 * allowed. Both preferences default to true. Every other criterium gets 0.
	 */
	private static int routingOptions(int criterium) {
		if(Route.isFastMode(criterium)) {
			return Settings.getBoolean("KEY_B_ROUTE_USE_PAYED_ROADS", true)? 1: 0;
		} else if(Route.isSpecialType(criterium)) {
			return Settings.getBoolean("KEY_B_ROUTE_USE_FIRST_ROAD", true)? 1: 0;
		} else return 0;
	}
	
}
