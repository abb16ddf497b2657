/*
 * Checks that a download started for an update screen waits while the static
 * UpdateScreen.activeCount reports another running download, and only then fetches the file into
 * the item's save path. The screen is built without running its lifecycle, and its fields are set
 * by hand. FileDownloader runs on a thread of its own, so the test can hold it back and then
 * release it by changing the count. The bytes saved are compared with the local copy under
 * stubs/server/updates.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		// activeCount is static, so it is reset after every test; a failing test would otherwise
		// leave later downloads waiting.
		UpdateScreen.activeCount = 0;
	}

	@Test
	public void waitsForAnotherRunningDownloadThenInstallsTheFile() throws Exception {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// build() without setup() runs no lifecycle callbacks, which is why the fields below are
		// assigned directly.
		UpdateScreen screen = Robolectric.buildActivity(UpdateScreen.class).get();
		screen.screenRef = screen;
		screen.pendingCount = 2;
		screen.running = true;
		// The routes folder is not created here, so the test passes only if the downloader creates
		// the parent folder itself.
		File target = new File(tmp.getRoot(), "routes/praha-brno.gpx");
		UpdateItem item = new UpdateItem(screen);
		item.name = "a";
		item.url = "http://www.updates.example/downloads/routes/praha-brno.gpx";
		item.savePath = target.getAbsolutePath();

		// another screen's download is still running
		UpdateScreen.activeCount = 1;
		Thread thread = new Thread(new FileDownloader(screen, item));
		thread.start();
		// After 700 ms the thread is still alive and no file has been written, which shows the
		// downloader is waiting rather than failing or finishing.
		Thread.sleep(700);
		assertTrue(thread.isAlive());
		assertFalse(target.exists());

		UpdateScreen.activeCount = 0;
		// Waits at most 10 s; if the join times out, item.finished stays false and the next
		// assertion fails.
		thread.join(10000);
		assertTrue(item.finished);
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/updates/routes/praha-brno.gpx").toPath()), Files.readAllBytes(target.toPath()));
	}
}
