/*
 * Runs AudioPlayService in Robolectric with two empty files registered in ShadowMediaPlayer as 300
 * ms clips. It passes them as a ';'-separated EXTRA_FILEPATHS list with EXTRA_DELETE_FILE set. It
 * then advances the main looper and expects the first file to be deleted after its clip, then the
 * second, and the service to stop itself.
 */
package vodafone.menion.android.smartmaps.utils.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The voice files handed over are played one after another, deleted when asked, then it stops. */
	@Test
	public void playsEachFileInTurnAndStops() throws Exception {
		// The files are empty; the MediaInfo added below is what gives each path a duration in
		// Robolectric's player.
		File first = folder.newFile("turn_left.ogg");
		File second = folder.newFile("in_200_m.ogg");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(300, 0));
		// MediaInfo(300, 0): a 300 ms clip that prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(300, 0));

		// The list ends with a trailing ';' after the last path.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayService.class)
				.putExtra("EXTRA_FILEPATHS", first.getAbsolutePath() + ";" + second.getAbsolutePath() + ";")
				.putExtra("EXTRA_DELETE_FILE", true);
		ServiceController<AudioPlayService> controller = Robolectric.buildService(AudioPlayService.class, intent);
		// startCommand(0, 1) delivers the intent with flags 0 and start id 1.
		AudioPlayService service = controller.create().startCommand(0, 1).get();

		// After 400 ms the first clip has ended (at 300 ms) but the second, ending at 600 ms, has
		// not, so only the first file is gone.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertFalse(first.exists());
		assertTrue(second.exists());
		// At 800 ms in total the second clip has also ended, so its file is deleted and the
		// service is expected to have called stopSelf.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertFalse(second.exists());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
