/*
 * Checks the track recorder's start and stop. After the main activity is set up, a new track file
 * is created, read back as a GpsTrack and handed to the app's recorder. While the recorder is
 * recording, each fix adds a point and makes the file grow. After it stops, a further fix leaves
 * the track unchanged.
 */
package vodafone.menion.android.smartmaps.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.geoData.GeoDataLoader;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class TrackRecorderTest {

	/**
	 * The fixes differ only in latitude and time; the longitude is always 14.4.
	 */
	private static Location fix(double lat, long time) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(14.4);
		loc.setTime(time);
		return loc;
	}

	/** Start adds each fix to the track and its file; stop ends the recording. */
	@Test
	public void recordsFixesBetweenStartAndStop() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// Unlike the settings tests, the full activity lifecycle runs here before the recorder is
		// taken from AppContext.
		Robolectric.buildActivity(MainSmartMaps.class).setup();
		String path = GeoDataLoader.trackFilePath("walk");
		GpsTrack.createNewTrack2(path);
		// The size of the empty file is the baseline for the growth check after the two fixes.
		long emptySize = new File(path).length();
		GpsTrack track = GpsTrack.readTrackInfo(new File(path));
		TrackRecorder recorder = AppContext.getTrackRecorder();
		recorder.setTrack(track);

		recorder.startRecording();
		assertTrue(recorder.isRecording());
		// The two fixes are 0.001° of latitude apart (about 111 m) and 20 s apart (1,000,000 ms to
		// 1,020,000 ms), and both are expected to be kept.
		recorder.onLocationChanged2(fix(50.1, 1000000L));
		recorder.onLocationChanged2(fix(50.101, 1020000L));
		assertTrue(recorder.isRefreshNeeded());
		assertEquals(2, recorder.getTrack().getPoints().size());
		assertTrue(new File(path).length() > emptySize);

		// the stop button
		recorder.stopRecording();
		assertFalse(recorder.isRecording());
		// This fix comes 20 s after the last one, but it arrives after stopping, so the count
		// stays at 2.
		recorder.onLocationChanged2(fix(50.102, 1040000L));
		assertEquals(2, recorder.getTrack().getPoints().size());
	}
}
