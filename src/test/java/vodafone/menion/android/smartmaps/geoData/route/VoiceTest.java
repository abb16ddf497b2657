/*
 * Tests voice prompts served from a zip of .ogg files under voice/. setUp writes a zip with two
 * phrases, selects voice "0", enables navigation sounds and reloads RouteConfig so it sees these
 * settings. Playing a phrase extracts its entry into cache/sounds/0/ and starts AudioPlayService
 * with that path. Unknown phrases, muted sounds and a deleted zip are the negative cases.
 */
package vodafone.menion.android.smartmaps.geoData.route;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.audio.AudioPlayService;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	/**
	 * Opens with the Ogg "OggS" signature; the extracted file is compared byte for byte with this
	 * array.
	 */
	static final byte[] SOUND = { 'O', 'g', 'g', 'S', 1, 2, 3 };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		new File(tmp.getRoot(), "voice").mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(tmp.getRoot(), "voice/czech.zip")));
		for (String phrase : new String[] { "navigation ready", "dist 100m" }) {
			// Each entry is named after its phrase with ".ogg" appended.
			zip.putNextEntry(new ZipEntry(phrase + ".ogg"));
			zip.write(SOUND);
			zip.closeEntry();
		}
		zip.close();
		Settings.setString("KEY_S_NAVIGATION_VOICE", "0");
		Settings.setBoolean("KEY_B_NAVIGATION_SOUNDS_ENABLED", true);
		// Must come after the settings are written, or RouteConfig keeps its earlier values.
		RouteConfig.loadSettings();
	}

	@Test
	public void promptIsTakenFromTheVoiceZipAndPlayed() throws Exception {
		assertTrue(RouteConfig.isVoiceReady());

		RouteConfig.playSound("navigation ready");

		// Robolectric records started services; the next one must be AudioPlayService.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AudioPlayService.class.getName(), started.getComponent().getClassName());
		String path = started.getStringExtra("EXTRA_FILEPATHS");
		// The path is the root plus cache/sounds, the voice id and the phrase's file name.
		assertEquals(FileUtils.rootDirectory + "cache/sounds/0/navigation ready.ogg", path);
		assertArrayEquals(SOUND, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void unknownPhraseMutedSoundsAndMissingVoiceGiveNoFile() {
		// A phrase with no zip entry gives null.
		assertNull(RouteConfig.getSoundFile("turn left"));
		Settings.setBoolean("KEY_B_NAVIGATION_SOUNDS_ENABLED", false);
		// With sounds disabled, even an existing phrase gives null.
		assertNull(RouteConfig.getSoundFile("dist 100m"));

		new File(tmp.getRoot(), "voice/czech.zip").delete();
		// Reloading after deleting the zip leaves no voice ready.
		RouteConfig.loadSettings();
		assertFalse(RouteConfig.isVoiceReady());
	}
}
