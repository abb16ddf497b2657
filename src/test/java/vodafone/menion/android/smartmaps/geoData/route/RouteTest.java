/*
 * Tests Route.parseRoute on route XML. It covers delta decoding of vectorPoints, linking crossings
 * and paths to geometry points, speed changes, and saving the parsed route to the actual-route
 * file, which loadRouteFromFile reads back. TestApp.fresh prepares a temporary root before each
 * test.
 */
package vodafone.menion.android.smartmaps.geoData.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.geo.GpsPoint;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	/** Two destinations, start and end crossing 1118 m apart, one path, two geometry points. */
	public static final String XML = "<route criterium=\"3\" length=\"1.2\" time=\"90\" ascent=\"12\">"
			+ "<destinations><destination name=\"Home\" path_iteration_id=\"0\" posx=\"50.07\" posy=\"14.41\"/>"
			+ "<destination name=\"Work\" path_iteration_id=\"1\" posx=\"50.08\" posy=\"14.42\"/></destinations>"
			+ "<startCrossing id=\"11\" loc_id=\"DEST_0\" type_id=\"-1\" posx=\"3458000\" posy=\"5550000\"/>"
			+ "<path iteration_id=\"1\" category_id=\"1\" length=\"1.2\" length_a=\"1.2\" time=\"90\" time_a=\"90\"/>"
			+ "<crossing id=\"12\" loc_id=\"DEST_1\" type_id=\"-1\" posx=\"3459000\" posy=\"5550500\"/>"
			+ "<vectorPoints count=\"2\">3458000 5550000 200 -1000 -500 0</vectorPoints>"
			+ "</route>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		TestApp.fresh(tmp);
	}

	@Test
	public void crossingsClaimTheirGeometryPointsAndTheRouteIsSavedEncrypted() throws Exception {
		Route route = Route.parseRoute(XML.getBytes(), false);

		// each crossing claims the geometry point lying on it
		GpsPoint end = (GpsPoint) route.getPoints().get(1);
		assertEquals(12, end.getCrossId());
		// The end point also records the id of the route's only path.
		assertEquals(((RoutePath) route.getPaths().get(0)).getId(), end.getPathId());

		// saved as the actual route, encrypted (version 1) while offline mode is on
		byte[] saved = Files.readAllBytes(new File(RouteConfig.actualRouteFile()).toPath());
		// Saved layout: a 4-byte header whose first byte is 1 and the rest 0, then a body whose
		// length is a multiple of 8 and that contains no readable "<route" text.
		assertEquals(1, saved[0]);
		assertEquals(0, saved[1] | saved[2] | saved[3]);
		assertEquals(0, (saved.length - 4) % 8);
		assertTrue(!new String(saved, "ISO-8859-1").contains("<route"));
	}

	@Test
	public void savedRouteIsLoadedBackAtStart() throws Exception {
		Robolectric.buildActivity(MainSmartMaps.class).setup();
		Route.parseRoute(XML.getBytes(), false);

		// Reads back the file that parseRoute wrote as a side effect.
		Route loaded = Route.loadRouteFromFile(RouteConfig.actualRouteFile());

		assertNotNull(loaded);
		// The name joins the two destination names with " -> ".
		assertEquals("Home -> Work", loaded.getName());
		assertEquals(2, loaded.getPoints().size());
		// The XML length 1.2 comes back as 1200.
		assertEquals(1200, loaded.getLength(), 1e-6);
		// A file that does not exist gives null rather than an exception.
		assertNull(Route.loadRouteFromFile(FileUtils.rootDirectory + "routes/none.nav"));
	}

	@Test
	public void geometryIsDeltaDecodedWithTinyStepsDroppedAndSpeedsSpread() {
		// The first triple is absolute, and each following delta is subtracted: 1000,2000 →
		// 1010,2010 → 1011,2010 (skipped) → 1021,2020. The speedChanges pairs give point 0 a speed
		// of 50, and point 2 has 90.
		String xml = "<route criterium=\"1\"><vectorPoints count=\"4\">1000 2000 0 -10 -10 0 -1 0 0 -10 -10 0</vectorPoints>"
				+ "<speedChanges>0 50 1 90</speedChanges></route>";
		Route route = Route.parseRoute(xml.getBytes(), false);

		// the third step moves by 1 only, so it is skipped but still counted
		assertEquals(3, route.getPoints().size());
		GpsPoint last = (GpsPoint) route.getPoints().get(2);
		assertEquals(0, last.distanceTo(1021, 2020), 1e-9);
		assertEquals(50, ((GpsPoint) route.getPoints().get(0)).getSpeed(), 0);
		assertEquals(90, ((GpsPoint) route.getPoints().get(2)).getSpeed(), 0);
		// Without vectorPoints there is no geometry, and parseRoute gives null.
		assertNull(Route.parseRoute("<route criterium=\"1\"></route>".getBytes(), false));
	}
}
