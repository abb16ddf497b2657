/*
 * Round-trips points through .pou files. PouFileWriter creates a file from source, class, category
 * and icon names and appends waypoints, and PouFile reads it back. resolveWaypoint loads the
 * parameters and notes checked on a listed item. Deletion is also checked against the shared
 * PoiManager, and GPX import against the poi and tracks folders. Each test starts from a fresh
 * temporary folder.
 */
package vodafone.menion.android.smartmaps.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.io.File;
import java.nio.charset.StandardCharsets;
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
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class PouFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path;

	@Before
	public void setUp() {
		TestApp.fresh(tmp);
		path = FileUtils.rootDirectory + "poi/trips-castles-visited.pou";
	}

	private static Waypoint castle() {
		Waypoint w = new Waypoint("Karlstejn");
		Location l = new Location("test");
		l.setLatitude(49.939);
		l.setLongitude(14.188);
		w.setLocation(l, true);
		// Parameters 11 and 2 and the notes are the fields resolveWaypoint must bring back.
		w.addParameter2("Gothic castle", 11);
		w.addParameter2("7", 2);
		w.setNotes(new String[] { "+420 311 681 617" });
		return w;
	}

	/**
	 * Each file here has one class with one category, so index 0 at both levels reaches it.
	 */
	private static PoiCategory category(AbstractFile file) {
		return file.getStruct(0).getCategory(0);
	}

	@Test
	public void writtenPointIsReadBackFromThePouFile() {
		assertTrue(PouFileWriter.createEmptyPouFile2(path, "Trips", "Castles", "Visited", "castle"));
		assertTrue(PouFileWriter.addWaypoint2(path, castle()));

		PouFile file = new PouFile(new File(path));
		assertEquals("Trips", file.getName());
		assertEquals("Castles", file.getStruct(0).getValue());
		assertEquals("Visited", category(file).getValue());
		assertEquals("castle", category(file).getIconIdent());
		assertEquals(1, file.countItems());

		Waypoint item = category(file).getItems()[0];
		assertEquals("Karlstejn", item.getName());
		// version 1 files keep S-42 metres, about a metre of rounding
		assertEquals(49.939, item.getLocation().getLatitude(), 2e-5);
		assertEquals(14.188, item.getLocation().getLongitude(), 2e-5);

		// The listed item is resolved to load the fields checked below.
		Waypoint full = category(file).resolveWaypoint(item);
		assertEquals("Gothic castle", full.getParameter(11));
		assertEquals("7", full.getParameter(2));
		assertEquals("+420 311 681 617", full.getNotes()[0]);
	}

	@Test
	public void deletingTheLastPointRemovesTheFileFromPoiManager() {
		PouFileWriter.createEmptyPouFile2(path, "Trips", "Castles", "Visited", "castle");
		PouFileWriter.addWaypoint2(path, castle());
		// The same castle is added twice, so deleting one leaves one.
		PouFileWriter.addWaypoint2(path, castle());
		assertNotNull(AppContext.getPoiManager().findPoiByPath(path));

		Waypoint first = category(new PouFile(new File(path))).getItems()[0];
		// With true, the manager's loaded category is updated as well, as the count of 1 there
		// shows.
		PouFileWriter.deleteWaypoint3(path, first, true);
		assertEquals(1, new PouFile(new File(path)).countItems());
		assertEquals(1, AppContext.getPoiManager().findPoiByPath(path).getItemCount());

		Waypoint second = category(new PouFile(new File(path))).getItems()[0];
		// Deleting the last point deletes the file, and the manager drops its entry.
		PouFileWriter.deleteWaypoint3(path, second, true);
		assertFalse(new File(path).exists());
		assertNull(AppContext.getPoiManager().findPoiByPath(path));
	}

	@Test
	public void gpxImportFillsTheDefaultPouFileAndWritesTheTrack() throws Exception {
		// The activity is only built, not set up, and is handed to AppContext for the importer.
		AppContext.setMainSmartMaps(Robolectric.buildActivity(MainSmartMaps.class).get());
		File gpx = tmp.newFile("import.gpx");
		Files.write(gpx.toPath(), ("<gpx version=\"1.1\"><wpt lat=\"50.1\" lon=\"14.4\"><name>Castle</name></wpt>"
				+ "<trk><name>Walk</name><trkseg><trkpt lat=\"49.0\" lon=\"16.0\"><time>2012-05-03T14:20:11Z</time></trkpt>"
				+ "<trkpt lat=\"49.001\" lon=\"16.001\"><time>2012-05-03T14:20:21Z</time></trkpt></trkseg></trk></gpx>")
				.getBytes(StandardCharsets.UTF_8));

		// Source "Imp" and class "Gpx" give the target file poi/Imp-Gpx-default.pou for the GPX
		// waypoint; the track is written to tracks/walk.trk.
		PouImporter.importMultiDataFile2(gpx.getAbsolutePath(), "Imp", "Gpx", null, true, null);

		// Static counters of the last import: one waypoint and one track.
		assertEquals(1, PouImporter.importedPointCount);
		assertEquals(1, PouImporter.importedTrackCount);
		PouFile target = new PouFile(new File(FileUtils.rootDirectory + "poi/Imp-Gpx-default.pou"));
		assertEquals(1, target.countItems());
		assertEquals("Castle", category(target).getItems()[0].getName());
		GpsTrack track = GpsTrack.readTrackInfo(new File(FileUtils.rootDirectory + "tracks/walk.trk"));
		// Both track points were written to the track file.
		assertEquals(2, track.pointCount);
	}
}
