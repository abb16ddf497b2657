/*
 * Tests .trk track files under a temporary root. record creates a track and appends three
 * locations; readTrackInfo, the TrackUtils listing, background loading and GPX export are then
 * checked against the values put in. setUp points FileUtils.rootDirectory at the temporary folder,
 * so tracks/ and tracksexport/ are created under it. The GPX export is parsed again with
 * GeoDataLoaderTest.Recorder for a round trip under a non-UTC default zone. A missing file and a
 * file of unrecognised bytes must give no track.
 */
package vodafone.menion.android.smartmaps.geoData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class TrackFileTest {

	/**
	 * Epoch milliseconds of the first recorded location; later ones follow in 10000 ms steps.
	 */
	static final long T0 = 1336054811000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File trackFile;

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// The trailing slash matters, because paths are built by plain concatenation, such as
		// rootDirectory + "tracks/walk.trk".
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		trackFile = new File(FileUtils.rootDirectory + "tracks/walk.trk");
	}

	/**
	 * Longitude 14.0, altitude 300 and speed 5 are fixed, so only latitude and time differ between
	 * the recorded locations.
	 */
	private static Location fix(double lat, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(14.0);
		l.setAltitude(300);
		l.setSpeed(5);
		l.setTime(time);
		return l;
	}

	/** Records three fixes 10 s and about 111 m apart, as TrackRecorder appends them. */
	private GpsTrack record() {
		GpsTrack.createNewTrack2(trackFile.getAbsolutePath());
		GpsTrack rec = GpsTrack.readTrackInfo(trackFile);
		for (int i = 0; i < 3; i++)
			rec.addLocation(fix(50.0 + i * 0.001, T0 + i * 10000), false, true);
		return rec;
	}

	@Test
	public void recordedFixesAreListedWithTheirStatsAndLoadedBack() throws Exception {
		GpsTrack rec = record();

		GpsTrack info = GpsTrack.readTrackInfo(trackFile);
		// The name is the file name without its .trk extension.
		assertEquals("walk", info.getName());
		assertEquals(3, info.pointCount);
		assertEquals(rec.getDistance(), info.getDistance(), 1e-6);
		// Two legs of about 111 m each make about 222 m; 2 m of tolerance is allowed.
		assertEquals(222, info.getDistance(), 2);
		// moving time is a long in the header, 2 legs of 10 s
		assertEquals(20000, info.getDuration(true));
		assertEquals(T0, info.getLastLocation().getTime(), 1000);
		assertEquals(1, TrackUtils.getTrackCount(false));
		// The listing sees the same single file and reads its name from it.
		assertEquals("walk", ((GpsTrack) TrackUtils.getTrackList(false, 0).get(0)).getName());

		final GpsTrack[] loaded = new GpsTrack[1];
		// The array and the latch let the callback hand its track back; await gives up after 10 s
		// and the assertion then fails.
		final CountDownLatch done = new CountDownLatch(1);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GpsTrack.loadInBackground(activity, trackFile, new GeoVisitor() {
			@Override
			public void visit(GpsTrack gpsTrack) {
				loaded[0] = gpsTrack;
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(3, loaded[0].getPoints().size());
		// Point 2 is the last appended location, latitude 50.002.
		Location last = (Location) loaded[0].getPoints().get(2);
		assertEquals(50.002, last.getLatitude(), 1e-9);
		assertEquals(300, last.getAltitude(), 1e-9);
		assertEquals(5, last.getSpeed(), 0.3);
		// The total duration spans the first to the last time, 2 × 10000 ms.
		assertEquals(20000, loaded[0].getDuration(false));
	}

	@Test
	public void exportedGpxImportsBackAsTheSameTrack() throws Exception {
		// away from UTC, so that a local time passed off as UTC ("Z") shows
		TimeZone zone = TimeZone.getDefault();
		// Changes the JVM-wide default; the finally block puts back the saved zone so other tests
		// are unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Prague"));
		try {
			final GpsTrack rec = record();
			// The export is expected in tracksexport/walk.gpx, named after the track file.
			rec.setName("Walk");
			rec.exportGpx();

			File gpx = new File(FileUtils.rootDirectory + "tracksexport/walk.gpx");
			// T0 is 2012-05-03T14:20:11Z
			assertTrue(new String(Files.readAllBytes(gpx.toPath()), "UTF-8").contains("<time>2012-05-03T14:20:11Z</time>"));
			GeoDataLoaderTest.Recorder r = new GeoDataLoaderTest.Recorder();
			GeoDataLoader.parseGeoData(gpx, r);
			assertEquals(1, r.tracks.size());
			assertEquals(3, r.tracks.get(0).getItems().size());
			// Item 1 is the middle location, latitude 50.001 at T0 + 10000.
			Location back = ((Waypoint) r.tracks.get(0).getItems().get(1)).getLocation();
			assertEquals(50.001, back.getLatitude(), 1e-6);
			// Agreement within 1 s shows the exported time was not shifted by the zone offset.
			assertEquals(T0 + 10000, back.getTime(), 1000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void missingOrForeignFileGivesNoTrack() throws Exception {
		// Before record runs, the file does not exist and no track is returned.
		assertNull(GpsTrack.readTrackInfo(trackFile));
		trackFile.getParentFile().mkdirs();
		// Eight arbitrary bytes that do not form a track header must also give null.
		java.nio.file.Files.write(trackFile.toPath(), new byte[] { 1, 2, 3, 4, 56, 0, 0, 0 });
		assertNull(GpsTrack.readTrackInfo(trackFile));
		// The listing still returns a list, empty, rather than null.
		assertNotNull(TrackUtils.getTrackList(false, 0));
		assertEquals(0, TrackUtils.getTrackList(false, 0).size());
	}
}
