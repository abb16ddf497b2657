package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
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

	private HttpServer server;

	@After
	public void tearDown() {
		UpdateScreen.activeCount = 0;
		if (server != null)
			server.stop(0);
	}

	@Test
	public void waitsForAnotherRunningDownloadThenInstallsTheFile() throws Exception {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		final byte[] data = "MAPDATA".getBytes();
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/maps/a.map", exchange -> {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			exchange.sendResponseHeaders(200, head ? -1 : data.length);
			if (!head)
				exchange.getResponseBody().write(data);
			exchange.close();
		});
		server.start();

		UpdateScreen screen = Robolectric.buildActivity(UpdateScreen.class).get();
		screen.screenRef = screen;
		screen.pendingCount = 2;
		screen.running = true;
		File target = new File(tmp.getRoot(), "maps/a.map");
		UpdateItem item = new UpdateItem(screen);
		item.name = "a";
		item.url = "http://localhost:" + server.getAddress().getPort() + "/maps/a.map";
		item.savePath = target.getAbsolutePath();

		// another screen's download is still running
		UpdateScreen.activeCount = 1;
		Thread thread = new Thread(new FileDownloader(screen, item));
		thread.start();
		Thread.sleep(700);
		assertTrue(thread.isAlive());
		assertFalse(target.exists());

		UpdateScreen.activeCount = 0;
		thread.join(10000);
		assertTrue(item.finished);
		assertEquals("MAPDATA", new String(Files.readAllBytes(target.toPath())));
	}
}
