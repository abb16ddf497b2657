package vodafone.menion.android.smartmaps.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.LinearLayout;

import java.io.File;

import org.apache.http.client.methods.HttpGet;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.geoData.route.RouteCrossing;
import vodafone.menion.android.smartmaps.geoData.route.RouteTest;
import vodafone.menion.android.smartmaps.gui.ItirinareScreen;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class RouteNavigationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainSmartMaps main;

	@Before
	public void setUp() {
		TestApp.fresh(tmp);
		main = Robolectric.buildActivity(MainSmartMaps.class).setup().get();
		RouteManager.currentRoute = null;
	}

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
		Location l = FileMapLayer.geoToLocation(Waypoint.projection, easting, northing);
		l.setProvider(LocationManager.GPS_PROVIDER);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void withoutLicenceThePlanIsRoutedOnlineAfterTheInternetWarning() {
		AppContext.getNetworkManager().addPoint(TestApp.point("Home", 50.07, 14.41));
		AppContext.getNetworkManager().addPoint(TestApp.point("Work", 50.08, 14.42));

		RouteManager.planTrack(3);

		// offline routing needs the licence; the online service is asked after the warning
		assertFalse(RouteManager.isComputing());
		assertEquals(main.getString(R.string.qei_function_require_internet_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void routeFromGpsWaitsForAFixUntilCancelled() throws Exception {
		RouteManager.computeToPoint(3, TestApp.point("Work", 50.08, 14.42));
		for (int i = 0; i < 50 && ((LinearLayout) main.findViewById(R.id.linear_layout_middle)).getChildCount() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(RouteManager.isRouteThreadRunning());
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.linear_layout_middle)).getChildCount());

		RouteManager.stopThread();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(RouteManager.isRouteThreadRunning());
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.linear_layout_middle)).getChildCount());
	}

	@Test
	public void routingReplyIsShownAndOpensTheItinerary() {
		new RouteResponseHandler(0).onResponse(reply(200, RouteTest.XML.getBytes()));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Home -> Work", RouteManager.currentRoute.getName());
		assertNotNull(AppContext.getMapItemManager().getItem("mapRouteItem"));
		assertTrue(new File(RouteConfig.actualRouteFile()).exists());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ItirinareScreen.class.getName(), next.getComponent().getClassName());

		// the trial server's 404 keeps the shown route and explains itself
		new RouteResponseHandler(0).onResponse(reply(404, null));
		assertEquals("Home -> Work", RouteManager.currentRoute.getName());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(RouteManager.isComputing());
	}

	@Test
	public void guidanceFollowsTheRouteWarnsOffItAndStops() {
		new RouteResponseHandler(1).onResponse(reply(200, RouteTest.XML.getBytes()));
		shadowOf(Looper.getMainLooper()).idle();
		NavigationListener nav = AppContext.getDownloadManager();
		assertTrue(nav.isActive());
		assertTrue(main.isRouteMode());

		// half way along the only segment
		nav.onLocationChanged2(fix(3458500, 5550250));
		RouteGuide guide = nav.getNavigator();
		assertTrue(guide.isOnRoute());
		assertEquals(0, guide.getGuideLocation().distanceTo(fix(3458500, 5550250)), 2);
		// heading for the end crossing, the last one
		RouteCrossing end = (RouteCrossing) RouteManager.currentRoute.getNodes().get(1);
		assertEquals(end, guide.destination);
		assertNull(guide.nextDestination);

		// 400 m beside the route
		nav.onLocationChanged2(fix(3458700, 5549850));
		assertFalse(nav.getNavigator().isOnRoute());

		RouteManager.stopNavigation();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(nav.isActive());
		assertFalse(main.isRouteMode());
		assertNull(nav.getPosition());
	}
}
