package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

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
import vodafone.menion.android.smartmaps.geoData.route.Route;
import vodafone.menion.android.smartmaps.geoData.route.RouteCrossing;
import vodafone.menion.android.smartmaps.geoData.route.RouteTest;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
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
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		File routes = tmp.newFolder("routes");
		new File(routes, "_actual_route.nav").createNewFile();
		new File(routes, "trip.nav").createNewFile();
		new File(routes, "trip.gpx").createNewFile();
		RouteManager.currentRoute = null;

		Vector files = ItirinareScreen.listRouteFiles();
		assertEquals(1, files.size());
		assertEquals("trip.nav", ((File) files.get(0)).getName());

		ItirinareScreen screen = Robolectric.buildActivity(ItirinareScreen.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.text_view_no_data).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.list_view_data).getVisibility());
		assertFalse(screen.findViewById(R.id.button_navigate).isEnabled());
		assertTrue(screen.findViewById(R.id.button_open).isEnabled());
	}
	@Test
	public void listsTheItemsOfTheCurrentRoute() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		RouteManager.currentRoute = Route.parseRoute(RouteTest.XML.getBytes(), false);

		ItirinareScreen screen = Robolectric.buildActivity(ItirinareScreen.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_view_data);
		assertEquals(View.VISIBLE, list.getVisibility());
		// start crossing, path, end crossing
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(((RouteCrossing) RouteManager.currentRoute.getNodes().get(0)).getName(),
				((IconedListItem) list.getAdapter().getItem(0)).getTitle());
		assertTrue(screen.findViewById(R.id.button_navigate).isEnabled());
		assertTrue(screen.findViewById(R.id.button_delete).isEnabled());
	}

	@After
	public void tearDown() {
		RouteManager.currentRoute = null;
	}
}
