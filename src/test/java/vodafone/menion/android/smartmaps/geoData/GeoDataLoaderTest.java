/*
 * Tests GeoDataLoader.parseGeoData on GPX, KML, LOC and zipped input. Each test writes a small
 * document into a temporary folder and parses it into a Recorder, which logs every handler
 * callback in order. The event list checks the framing (start first, end last) and the order of
 * points and tracks. The stored Waypoint and Route objects are checked for names, coordinates,
 * parameters, geocache data and times. setUp must give AppContext the Robolectric application
 * before any parse. The truncated-file test parses on its own thread, so a parse that never
 * returns fails on a join timeout instead of stalling the run.
 */
package vodafone.menion.android.smartmaps.geoData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingLog;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class GeoDataLoaderTest {

	/**
	 * Shared by the GPX test and the zip test. It holds one waypoint, one route of two points and
	 * one track of two points 10 s apart. A parse yields one point callback and two track
	 * callbacks, because the route also arrives through onTrack.
	 */
	static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<gpx version=\"1.1\">\n"
			+ "<wpt lat=\"50.1\" lon=\"14.4\"><name>Castle</name><desc>Old walls</desc><cmt>Open daily</cmt></wpt>\n"
			+ "<rte><name>Plan</name><rtept lat=\"50.0\" lon=\"14.0\"><name>A</name></rtept>"
			+ "<rtept lat=\"50.2\" lon=\"14.2\"><name>B</name></rtept></rte>\n"
			+ "<trk><name>Walk</name><trkseg><trkpt lat=\"49.0\" lon=\"16.0\"><ele>250</ele><time>2012-05-03T14:20:11Z</time></trkpt>"
			+ "<trkpt lat=\"49.001\" lon=\"16.001\"><time>2012-05-03T14:20:21Z</time></trkpt></trkseg></trk>\n"
			+ "</gpx>";

	/** Records every callback of a parse. */
	static class Recorder extends GeoDataHandler {
		/**
		 * Callback names in arrival order. The list's toString gives the "[start, point, ...]"
		 * text the tests compare against.
		 */
		final ArrayList<String> events = new ArrayList<String>();
		/**
		 * Waypoints passed to onPoint, in order, so index 0 is the first point of the document.
		 */
		final ArrayList<Waypoint> points = new ArrayList<Waypoint>();
		/**
		 * Routes passed to onTrack: GPX routes and tracks, and KML line strings. TrackFileTest in
		 * the same package reuses this recorder for its round trip.
		 */
		final ArrayList<Route> tracks = new ArrayList<Route>();

		@Override
		public void onStart(String in) {
			// The input argument is ignored; only the fact that onStart was called is kept.
			events.add("start");
		}

		@Override
		public void onEnd() {
			events.add("end");
		}

		@Override
		public void onPoint(Waypoint waypoint) {
			events.add("point");
			points.add(waypoint);
		}

		@Override
		public void onTrack(Route route) {
			events.add("track");
			tracks.add(route);
		}
	}

	/**
	 * Each test gets a fresh folder, so file names such as a.gpx cannot clash with those of
	 * another test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
	}

	/**
	 * Writes the text as UTF-8 under the temporary root and returns the file. Each test gives the
	 * name an extension matching its content's format.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void gpxGivesPointRouteAndTrack() throws Exception {
		Recorder r = new Recorder();
		GeoDataLoader.parseGeoData(write("a.gpx", GPX), r);

		// A single list pins both the count and the order: the waypoint comes first, then the
		// route "Plan", then the track "Walk".
		assertEquals("[start, point, track, track, end]", r.events.toString());
		Waypoint castle = r.points.get(0);
		assertEquals("Castle", castle.getName());
		assertEquals(50.1, castle.getLocation().getLatitude(), 1e-9);
		// The GPX desc text lands in parameter 10 and the cmt text in parameter 11.
		assertEquals("Old walls", castle.getParameter(10));
		assertEquals("Open daily", castle.getParameter(11));

		Route plan = r.tracks.get(0);
		assertEquals("Plan", plan.getName());
		// The two rtept elements become the route's items, in document order, so item 1 is "B".
		assertEquals(2, plan.getItems().size());
		assertEquals("B", ((Waypoint) plan.getItems().get(1)).getName());

		Route walk = r.tracks.get(1);
		assertEquals("Walk", walk.getName());
		Waypoint first = (Waypoint) walk.getItems().get(0);
		// Only the first trackpoint has an ele element, so its altitude is 250.
		assertEquals(250, first.getLocation().getAltitude(), 1e-9);
		// The two GPX times are 10 s apart, so the expected gap is 10000 ms.
		long gap = ((Waypoint) walk.getItems().get(1)).getLocation().getTime() - first.getLocation().getTime();
		// the parser keeps the milliseconds of the moment it read the time
		assertEquals(10000, gap, 999);
	}

	@Test
	public void kmlGivesPlacemarkPointAndLine() throws Exception {
		// KML coordinates are longitude,latitude,altitude, so "14.5,50.5,300" gives latitude 50.5
		// and longitude 14.5. The line string's three triples give a track of three items.
		String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
				+ "<Placemark><name>Tower</name><Point><coordinates>14.5,50.5,300</coordinates></Point></Placemark>"
				+ "<Placemark><name>Road</name><LineString><coordinates>14.0,50.0,0 14.1,50.1,0 14.2,50.2,0</coordinates></LineString></Placemark>"
				+ "</Document></kml>";
		Recorder r = new Recorder();
		GeoDataLoader.parseGeoData(write("b.kml", kml), r);

		// Only the framing and the counts are checked here, not the full event list.
		assertEquals("start", r.events.get(0));
		assertEquals("end", r.events.get(r.events.size() - 1));
		assertEquals(1, r.points.size());
		assertEquals("Tower", r.points.get(0).getName());
		assertEquals(50.5, r.points.get(0).getLocation().getLatitude(), 1e-9);
		assertEquals(14.5, r.points.get(0).getLocation().getLongitude(), 1e-9);
		assertEquals(1, r.tracks.size());
		assertEquals(3, r.tracks.get(0).getItems().size());
	}

	@Test
	public void locIsFramedByStartAndEnd() throws Exception {
		// The name element carries the cache code in its id attribute and the title in a CDATA
		// section. The link's text content becomes the waypoint's first log entry.
		String loc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><loc version=\"1.0\" src=\"groundspeak\">"
				+ "<waypoint><name id=\"GC12345\"><![CDATA[Hidden box]]></name>"
				+ "<coord lat=\"49.5\" lon=\"17.25\"/><link text=\"Details\">http://example.org/c</link></waypoint></loc>";
		Recorder r = new Recorder();
		GeoDataLoader.parseGeoData(write("c.loc", loc), r);

		assertEquals("[start, point, end]", r.events.toString());
		Waypoint w = r.points.get(0);
		assertEquals("Hidden box", w.getName());
		assertEquals(17.25, w.getLocation().getLongitude(), 1e-9);
		assertEquals("http://example.org/c", w.getLogs()[0]);
		assertEquals("GC12345", w.geocache.getCode());
	}

	@Test
	public void gpxLogKeepsFinderAsAuthorAndDateAsLogDate() throws Exception {
		// A groundspeak log inside a wpt: the finder element should become the log's author, and
		// the date string is kept as logDate exactly as written.
		String gpx = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx version=\"1.1\">"
				+ "<wpt lat=\"50.1\" lon=\"14.4\"><name>GC1ABC</name><groundspeak:cache id=\"1\"><groundspeak:logs><groundspeak:log id=\"7\">"
				+ "<groundspeak:date>2010-05-01T00:00:00</groundspeak:date><groundspeak:finder id=\"1\">Alice</groundspeak:finder>"
				+ "</groundspeak:log></groundspeak:logs></groundspeak:cache></wpt></gpx>";
		Recorder r = new Recorder();
		GeoDataLoader.parseGeoData(write("e.gpx", gpx), r);

		// getLogs returns an untyped list, so the entry is cast to GeocachingLog.
		GeocachingLog log = (GeocachingLog) r.points.get(0).geocache.getLogs().get(0);
		assertEquals("Alice", log.author);
		assertEquals("2010-05-01T00:00:00", log.logDate);
	}

	@Test
	public void locBrokenWaypointDoesNotDropTheNext() throws Exception {
		// The first waypoint's name holds a nested b element. The expected result drops that
		// waypoint yet still reports the second, so the events show exactly one point.
		String loc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><loc version=\"1.0\" src=\"groundspeak\">"
				+ "<waypoint><name id=\"GC1\">Bad <b>x</b></name><coord lat=\"49.0\" lon=\"17.0\"/></waypoint>"
				+ "<waypoint><name id=\"GC2\">Good</name><coord lat=\"49.5\" lon=\"17.25\"/></waypoint></loc>";
		Recorder r = new Recorder();
		GeoDataLoader.parseGeoData(write("f.loc", loc), r);

		assertEquals("[start, point, end]", r.events.toString());
		assertEquals("Good", r.points.get(0).getName());
	}

	@Test
	public void fileCutInsideAWaypointStillEnds() throws Exception {
		// Pairs of file name and content. Both documents stop inside an open waypoint, with no
		// closing root element.
		String[][] cut = {
				{"g.loc", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><loc version=\"1.0\">"
						+ "<waypoint><name id=\"GC1\">Cut</name><coord lat=\"49.5\" lon=\"17.25\"/>"},
				{"h.gpx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx version=\"1.1\">"
						+ "<wpt lat=\"49.5\" lon=\"17.25\"><name>Cut</name>"}};
		for (String[] file : cut) {
			final File f = write(file[0], file[1]);
			final Recorder r = new Recorder();
			// a plain thread, as the parse loop ignores the interrupt of a JUnit timeout under Robolectric
			Thread parse = new Thread(() -> GeoDataLoader.parseGeoData(f, r));
			// A daemon thread cannot keep the test JVM from exiting if the parse never returns.
			parse.setDaemon(true);
			parse.start();
			// Waits at most 10 s; isAlive afterwards tells whether the parse finished.
			parse.join(10000);

			assertFalse(file[0] + " parse still running", parse.isAlive());
			// The cut waypoint yields no point, but onEnd must still be called.
			assertEquals("[start, end]", r.events.toString());
		}
	}

	@Test
	public void zipIsUnpackedBeforeParsing() throws Exception {
		File zip = new File(tmp.getRoot(), "d.zip");
		// One entry, inner.gpx, holding the same GPX text as the plain test.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("inner.gpx"));
		out.write(GPX.getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
		// Closing the stream writes the zip's central directory; without it the archive cannot be
		// read.
		out.close();

		Recorder r = new Recorder();
		GeoDataLoader.parseGeoData(zip, r);

		// The same counts as the plain GPX parse, so the entry was parsed after unpacking.
		assertEquals(1, r.points.size());
		assertEquals(2, r.tracks.size());
		// The name "Castle" with a folder ending in "/" gives a path ending in the lower-cased
		// "castle.gpx".
		assertTrue(GeoDataLoader.uniqueFilePath("Castle", tmp.getRoot() + "/", ".gpx").endsWith("castle.gpx"));
	}
}
