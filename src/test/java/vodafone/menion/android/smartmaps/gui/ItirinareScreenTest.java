/*
 * Tests the route screen while no route is active. The root directory is pointed at a temporary
 * folder, and a routes folder is filled with _actual_route.nav, trip.nav and trip.gpx.
 * listRouteFiles() must return trip.nav alone, leaving out both the .gpx file and the
 * _actual_route file. The opened screen must show its no-data text, hide the list, disable
 * navigation and keep the open button enabled. The static current route is cleared before and
 * after the test.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.navigation.RouteManager;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class ItirinareScreenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void withoutRouteOffersOnlyTheStoredRoutesButNotTheActualOne() throws Exception {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// The trailing slash matters, because paths under the root are formed by plain string
		// concatenation, as in "routes/...".
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		File routes = tmp.newFolder("routes");
		new File(routes, "_actual_route.nav").createNewFile();
		new File(routes, "trip.nav").createNewFile();
		new File(routes, "trip.gpx").createNewFile();
		RouteManager.currentRoute = null;

		// The raw Vector holds File objects, so each element is cast when read.
		Vector files = ItirinareScreen.listRouteFiles();
		assertEquals(1, files.size());
		assertEquals("trip.nav", ((File) files.get(0)).getName());

		ItirinareScreen screen = Robolectric.buildActivity(ItirinareScreen.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.text_view_no_data).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.list_view_data).getVisibility());
		assertFalse(screen.findViewById(R.id.button_navigate).isEnabled());
		assertTrue(screen.findViewById(R.id.button_open).isEnabled());
	}

	@After
	public void tearDown() {
		// currentRoute is static, so it is cleared to keep a route from leaking into other tests.
		RouteManager.currentRoute = null;
	}
}
