/*
 * Tests creating a track from the track list and starting a recording on the recorder screen, both
 * through the shared track recorder in AppContext. setUp resets AppContext, puts the file root in
 * a temporary folder and sets a map controller. tearDown stops the recorder's thread, so work
 * started in one test does not keep running into the next.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

/** The track list's "create" (TrackListScreen) and the recorder's start button (TrackRecordScreen). */
@RunWith(RobolectricTestRunner.class)
public class TrackScreensTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		AppContext.setMapView(new MapContentController());
	}

	@After
	public void tearDown() {
		AppContext.getTrackRecorder().stopThread();
	}

	@Test
	public void createdTrackIsWrittenAndOpenedInTheRecorder() throws Exception {
		TrackListScreen list = Robolectric.buildActivity(TrackListScreen.class).setup().get();
		((EditText) list.findViewById(R.id.edit_text_01)).setText("Morning ride");
		list.findViewById(R.id.btn_create_new).performClick();
		Intent recorder = null;
		// the track loads in the background, which starts the recorder and then finishes the list
		for (int i = 0; i < 100 && (recorder == null || !list.isFinishing()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			if (recorder == null) recorder = shadowOf(list).getNextStartedActivity();
		}

		assertEquals(TrackRecordScreen.class.getName(), recorder.getComponent().getClassName());
		// The name "Morning ride" gives the file morning_ride.trk: lower case, with the space
		// turned into an underscore.
		String path = FileUtils.rootDirectory + "tracks/morning_ride.trk";
		assertTrue(new File(path).exists());
		assertEquals(path, AppContext.getTrackRecorder().getTrack().filePath);
		// The new track is stored in Settings as the last track: its file name without the
		// extension, followed by a semicolon.
		assertEquals("morning_ride;", Settings.getString("KEY_B_MAP_LAST_TRACK", ""));
		assertTrue(list.isFinishing());
	}

	@Test
	public void startButtonStartsRecording() {
		String path = FileUtils.rootDirectory + "tracks/walk.trk";
		// Writes a new track file and loads its info into the recorder before the screen is built,
		// so the screen opens with a track ready to record.
		GpsTrack.createNewTrack2(path);
		AppContext.getTrackRecorder().setTrack(GpsTrack.readTrackInfo(new File(path)));
		TrackRecordScreen screen = Robolectric.buildActivity(TrackRecordScreen.class).setup().get();
		assertTrue(screen.startButton.isEnabled());
		assertFalse(screen.stopButton.isEnabled());

		// One click starts recording and swaps the enabled states of the start and stop buttons.
		screen.startButton.performClick();

		assertTrue(AppContext.getTrackRecorder().isRecording());
		assertFalse(screen.startButton.isEnabled());
		assertTrue(screen.stopButton.isEnabled());
	}
}
