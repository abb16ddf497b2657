/*
 * Drives route computation and turn-by-turn guidance through the running app under Robolectric.
 * Each test starts from a fresh temporary folder in testing mode, builds the main activity and
 * clears the static current route. A route comes from a saved .nav file opened in the itinerary,
 * from a canned HTTP reply given to RouteResponseHandler, or from the planner's points. GPS fixes
 * are built from grid metres and passed to the NavigationListener, whose RouteGuide is then
 * inspected. The main looper is advanced by hand, so each check comes after an idle() or
 * runOneTask() call.
 */
package vodafone.menion.android.smartmaps.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.client.methods.HttpGet;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.StartTest;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.route.Route;
import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.geoData.route.RouteCrossing;
import vodafone.menion.android.smartmaps.geoData.route.RouteTest;
import vodafone.menion.android.smartmaps.gui.ItirinareScreen;
import vodafone.menion.android.smartmaps.gui.NavigationLoadScreen;
import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;

@RunWith(RobolectricTestRunner.class)
public class RouteNavigationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainSmartMaps main;

	@Before
	public void setUp() throws Exception {
		TestApp.fresh(tmp);
		// testing mode: the itinerary offers the route simulation
		SmartMapsStorage.getFile("/enable_testing.txt").createNewFile();
		main = Robolectric.buildActivity(MainSmartMaps.class).setup().get();
		// currentRoute is static, so without this a route from an earlier test in the same run
		// would still be set.
		RouteManager.currentRoute = null;
	}

	/**
	 * Builds a finished request without any network access: the anonymous subclass's initializer
	 * block sets statusCode and body directly, which is what the handlers under test read.
	 */
	private static HttpRequest reply(final int status, final byte[] data) {
		return new HttpRequest(0, new HttpGet("http://localhost/"), null) {
			{
				statusCode = status;
				body = data;
			}
		};
	}

	/** A GPS fix at the given S-42 metres. */
	private static Location fix(double easting, double northing) {
		// Uses the same projection as waypoints, so a fix lands on the grid coordinates written in
		// the route XML.
		Location l = FileMapLayer.geoToLocation(Waypoint.projection, easting, northing);
		l.setProvider(LocationManager.GPS_PROVIDER);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** Two legs of 60 m: north from the school, right at crossing 12, east to home (13), where the map was last. */
	static final String HOME = "<route criterium=\"3\" length=\"0.12\" time=\"30\">"
			+ "<destinations><destination name=\"School\" path_iteration_id=\"0\" posx=\"50.08\" posy=\"14.42\"/>"
			+ "<destination name=\"Home\" path_iteration_id=\"2\" posx=\"50.0833\" posy=\"14.4167\"/></destinations>"
			+ "<startCrossing id=\"11\" loc_id=\"DEST_0\" type_id=\"-1\" posx=\"3458316\" posy=\"5550356\"/>"
			+ "<path iteration_id=\"1\" category_id=\"1\" length=\"0.06\" length_a=\"0.06\" time=\"15\" time_a=\"15\"/>"
			+ "<crossing id=\"12\" type_id=\"1\" navCmd=\"P\" posx=\"3458316\" posy=\"5550416\"/>"
			+ "<path iteration_id=\"2\" category_id=\"1\" length=\"0.06\" length_a=\"0.12\" time=\"15\" time_a=\"30\"/>"
			+ "<crossing id=\"13\" loc_id=\"DEST_1\" type_id=\"-1\" posx=\"3458376\" posy=\"5550416\"/>"
			+ "<vectorPoints count=\"3\">3458316 5550356 200 0 -60 0 -60 0 0</vectorPoints>"
			+ "</route>";

	@Test
	public void simulationFromTheItineraryGuidesAlongBothLegsToTheFinish() throws Exception {
		// GPS off, and a voice with the turn
		AppContext.getLocationState().resetGps();
		// Only the entry name matters: the assertion after the loop expects the played file list
		// to end with it.
		ZipOutputStream voice = new ZipOutputStream(new FileOutputStream(new File(tmp.newFolder("voice"), "czech.zip")));
		voice.putNextEntry(new ZipEntry("turn right.ogg"));
		voice.write(new byte[] {'O', 'g', 'g', 'S'});
		voice.close();
		// Sets the voice setting to "0", then reloads RouteConfig so the new value is read before
		// the route is loaded.
		Settings.setString("KEY_S_NAVIGATION_VOICE", "0");
		RouteConfig.loadSettings();
		// a .nav file as testing mode saves it: version 1000, then the route
		FileOutputStream saved = new FileOutputStream(new File(tmp.newFolder("routes"), "home.nav"));
		saved.write(new byte[] {(byte) 0xe8, 3, 0, 0});
		saved.write(HOME.getBytes());
		saved.close();

		// the itinerary opens the saved route, then simulates it
		ItirinareScreen itinerary = Robolectric.buildActivity(ItirinareScreen.class).setup().get();
		// The open button starts the load screen; that started intent is reused to build it, and
		// the first row of its list is picked.
		itinerary.findViewById(R.id.button_open).performClick();
		NavigationLoadScreen load = Robolectric.buildActivity(NavigationLoadScreen.class,
				shadowOf(itinerary).getNextStartedActivity()).setup().get();
		((ListView) load.findViewById(R.id.list_view_content)).performItemClick(null, 0, 0);
		// Idling lets the pick show its confirmation dialog; the positive button accepts it, and
		// the second idle lets the loading finish.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A new itinerary is built after the load, and its simulate button starts the simulation.
		itinerary = Robolectric.buildActivity(ItirinareScreen.class).setup().get();
		itinerary.findViewById(R.id.button_simulate_on).performClick();

		// the guide is read after every task of the main thread, until it asks to end at the finish
		NavigationListener nav = AppContext.getNavigationListener();
		String endQuestion = main.getString(R.string.qei_end_navigation);
		List<Double> toCrossing = new ArrayList<Double>();
		String prompt = null;
		boolean secondLeg = false;
		// A two-minute wall-clock cap; normally the loop ends as soon as the end-of-navigation
		// question is the latest alert dialog.
		long end = System.currentTimeMillis() + 120000;
		while (!asked(endQuestion) && System.currentTimeMillis() < end) {
			// With nothing posted on the main looper, the loop sleeps 20 ms instead of spinning
			// until the simulation posts again.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(20);
				continue;
			}
			// Runs one task at a time so the guide state is sampled after each step, not only at
			// the end.
			shadowOf(Looper.getMainLooper()).runOneTask();
			RouteCrossing next = nav.getNavigator() == null ? null : nav.getNavigator().destination;
			Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			// Only the first sound started as a notification is kept; its EXTRA_FILEPATHS is
			// checked after the loop.
			if (played != null && played.hasExtra("EXTRA_PLAY_AS_NOTIFICATION") && prompt == null) {
				prompt = played.getStringExtra("EXTRA_FILEPATHS");
			}
			// A distance is recorded only while crossing 12 is the target and only when it is not
			// the last stored sample, so repeated reads of one state do not break the strictly
			// falling check below.
			if (next != null && next.getId() == 12 && (toCrossing.isEmpty()
					|| toCrossing.get(toCrossing.size() - 1) != nav.getNavigator().distanceToLeg)) {
				// Once crossing 13 has been the target, crossing 12 must not come back.
				assertFalse(secondLeg);
				toCrossing.add(nav.getNavigator().distanceToLeg);
			}
			secondLeg |= next != null && next.getId() == 13;
		}
		// the distance to the crossing counts down on the first leg, and the turn is announced
		assertTrue(toCrossing.toString(), toCrossing.size() >= 3 && toCrossing.get(0) > 30);
		for (int i = 1; i < toCrossing.size(); i++) {
			assertTrue(toCrossing.toString(), toCrossing.get(i) < toCrossing.get(i - 1));
		}
		assertTrue(toCrossing.get(toCrossing.size() - 1) < 15);
		assertTrue(prompt, prompt.endsWith("turn right.ogg;"));
		assertTrue(secondLeg);
		assertTrue(asked(endQuestion));
		// The end question must appear with less than 25 m of the route left.
		assertTrue(nav.getNavigator().remainingDistance < 25);
	}

	/**
	 * True only when the latest alert dialog shows exactly this message; with no dialog shown yet
	 * the result is false.
	 */
	private static boolean asked(String question) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && question.equals(shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void withoutLicenceThePlanIsRoutedOnlineAfterTheInternetWarning() {
		AppContext.getPlannerContent().addPoint(TestApp.point("Home", 50.07, 14.41));
		AppContext.getPlannerContent().addPoint(TestApp.point("Work", 50.08, 14.42));

		RouteManager.planTrack(3);

		// offline routing needs the licence; the online service is asked after the warning
		assertFalse(RouteManager.isComputing());
		assertEquals(main.getString(R.string.qei_function_require_internet_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void routeFromGpsWaitsForAFixUntilCancelled() throws Exception {
		// Polls up to 50 times, 100 ms apart, idling the looper each time, until the middle layout
		// of the main screen gets a child.
		RouteManager.computeToPoint(3, TestApp.point("Work", 50.08, 14.42));
		for (int i = 0; i < 50 && ((LinearLayout) main.findViewById(R.id.linear_layout_middle)).getChildCount() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(RouteManager.isRouteThreadRunning());
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.linear_layout_middle)).getChildCount());

		// Stopping the thread and idling the looper must remove that child again.
		RouteManager.stopThread();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(RouteManager.isRouteThreadRunning());
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.linear_layout_middle)).getChildCount());
	}

	@Test
	public void fastestRouteThroughThreePlannedPointsComesFromThePlannerWithItsInstructionsAndIsNavigated() throws Exception {
		Waypoint[] at = { TestApp.point("Prague", 50.0865, 14.4114), TestApp.point("Brno", 49.1951, 16.6083),
				TestApp.point("Vienna", 48.2085, 16.3731) };
		for (Waypoint w : at) {
			AppContext.getPlannerContent().addPoint(w);
		}

		// The action's dialog has the fastest-route button as its second child view; after it, the
		// positive button confirms the computation.
		ActionsManager.getAction(30100).performClick();
		Button fastest = (Button) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(1);
		assertEquals(main.getString(R.string.fastest), fastest.getText().toString());
		fastest.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Waits up to 200 polls of 50 ms, idling between them so results posted to the main thread
		// are delivered.
		for (int i = 0; i < 200 && RouteManager.isComputing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// straight legs through the three points, at 90 km/h
		Route route = RouteManager.currentRoute;
		double legs = 0;
		for (int i = 1; i < 3; i++) {
			legs += at[i - 1].getLocation().distanceTo(at[i].getLocation());
		}
		assertEquals(legs, route.getLength(), legs / 100);
		// 90 km/h is 25 m/s, so metres / 25 gives seconds, while getTime is in milliseconds: a 100
		// 000 m route must take 4000 s, within 2 s.
		assertEquals(route.getLength() / 25, route.getTime() / 1000.0, 2);
		assertEquals(3, route.getPoints().size());
		assertNotNull(AppContext.getMapItemManager().getItem("mapRouteItem"));

		// the itinerary: start, leg, via point, leg, finish, each point with its instruction
		Intent next = shadowOf(main).getNextStartedActivity();
		ItirinareScreen itinerary = Robolectric.buildActivity(ItirinareScreen.class, next).setup().get();
		ListAdapter rows = ((ListView) itinerary.findViewById(R.id.list_view_data)).getAdapter();
		// Three point rows at indices 0, 2 and 4, with the two leg rows between them.
		assertEquals(5, rows.getCount());
		assertTrue(((IconedListItem) rows.getItem(0)).getDescription().endsWith("head southeast"));
		assertEquals("Brno", ((IconedListItem) rows.getItem(2)).getTitle());
		assertTrue(((IconedListItem) rows.getItem(2)).getDescription().endsWith("turn right at the via point, head south"));
		assertTrue(((IconedListItem) rows.getItem(4)).getDescription().endsWith("arrive at the destination"));

		itinerary.findViewById(R.id.button_navigate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppContext.getNavigationListener().isActive());
		assertTrue(main.isRouteMode());
	}

	@Test
	public void guidanceFollowsTheRouteWarnsOffItAndStops() {
		// Handles RouteTest.XML as a 200 reply, as if the routing service had answered; after
		// idling, guidance is running.
		new RouteResponseHandler(1).onResponse(reply(200, RouteTest.XML.getBytes()));
		shadowOf(Looper.getMainLooper()).idle();
		NavigationListener nav = AppContext.getNavigationListener();
		assertTrue(nav.isActive());
		assertTrue(main.isRouteMode());

		// half way along the only segment
		nav.onLocationChanged2(fix(3458500, 5550250));
		RouteGuide guide = nav.getNavigator();
		assertTrue(guide.isOnRoute());
		// This fix lies on the segment, so the guide's snapped position must fall within 2 m of
		// it.
		assertEquals(0, guide.getGuideLocation().distanceTo(fix(3458500, 5550250)), 2);
		// heading for the end crossing, the last one
		RouteCrossing end = (RouteCrossing) RouteManager.currentRoute.getNodes().get(1);
		assertEquals(end, guide.destination);
		// The end crossing is the last node, so nothing follows it.
		assertNull(guide.nextDestination);

		// 400 m beside the route
		nav.onLocationChanged2(fix(3458700, 5549850));
		assertFalse(nav.getNavigator().isOnRoute());

		RouteManager.stopNavigation();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(nav.isActive());
		assertFalse(main.isRouteMode());
		// Stopping navigation also clears the listener's last position.
		assertNull(nav.getPosition());
	}

	@Test
	public void guidanceOnAnOnlineMapFollowsTheRoute() throws Exception {
		// the route comes in once the start-up, which reloads the last saved route, is over
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		StartTest.idleUntil(() -> !loading.isShowing());
		new RouteResponseHandler(1).onResponse(reply(200, RouteTest.XML.getBytes()));
		shadowOf(Looper.getMainLooper()).idle();
		// the user picks an online map while guided, with auto-zoom on as by default
		AppContext.getMapView().setOnlineMap2(0);

		NavigationListener nav = AppContext.getNavigationListener();
		// The same on-route fix as in the guidance test, so snapping is checked again after the
		// switch to an online map.
		nav.onLocationChanged2(fix(3458500, 5550250));
		assertTrue(nav.getNavigator().isOnRoute());
		assertEquals(0, nav.getNavigator().getGuideLocation().distanceTo(fix(3458500, 5550250)), 2);
	}
}
