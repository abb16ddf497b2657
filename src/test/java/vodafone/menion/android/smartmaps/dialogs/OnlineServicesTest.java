/*
 * Tests the online services in two ways. The Wikipedia and Panoramio tests start the whole app on
 * an online map, centre and draw it, and run a service from the Services menu. They then tap a
 * point's label and walk its menus. The other tests use the bare activity from setUp and feed
 * replies straight to the response code, checking the paging state and the failure path.
 */
package vodafone.menion.android.smartmaps.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.apache.http.client.methods.HttpGet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.StartTest;
import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingScreen;
import vodafone.menion.android.smartmaps.gui.ImageViewer;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/** The online services: Wikipedia and Panoramio from the map screen through the stub server; the rest with replies fed as the downloader would. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServicesTest {

	private MainSmartMaps main;

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// Built but not set up, so none of its lifecycle methods run; it is registered by hand
		// with AppContext and Settings instead.
		main = Robolectric.buildActivity(MainSmartMaps.class).get();
		AppContext.setMainSmartMaps(main);
		Settings.setCurrentActivity(main);
		// A plain controller is put in AppContext, since no map screen is created here.
		AppContext.setMapView(new MapContentController());
	}

	/**
	 * Makes a request whose body is already set, as if the download had finished. A null text
	 * gives a null body, which the failure test uses for a download that brought nothing.
	 */
	static HttpRequest reply(int type, final String text) {
		return new HttpRequest(type, new HttpGet("http://localhost/"), null) {
			{
				this.body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
			}
		};
	}

	/** The online catalogue as the app keeps it from an earlier download: one map of Europe at 100 m a pixel. */
	static final String CATALOGUE = "<mapList lastUpdate=\"1 Jan 2010 00:00:00 GMT\"><map id=\"evropa-auto\" mapName=\"Carmap\""
			+ " map_tl_x=\"-1864870\" map_tl_y=\"8115617\" map_br_x=\"2853630\" map_br_y=\"3134867\" minZoom=\"0\" maxZoom=\"0\" payed=\"0\">"
			+ "<zoom id=\"0\" mppx=\"100.0\"><zoomJsInfo tileW=\"250\" tileH=\"250\" countX=\"189\" countY=\"200\" topLeftX=\"-1868144\""
			+ " topLeftY=\"3125343\" bottomRightX=\"2856856\" bottomRightY=\"8125343\" ratio=\"800000\"/></zoom></map></mapList>";

	/** The app from its start, switched to the last online map (startup menu) and drawn as the screen shows it. */
	private static MainSmartMaps startOnOnlineMap() throws Exception {
		// Runs StartTest's preparation, then takes the root folder from the app storage.
		new StartTest().setUp();
		FileUtils.rootDirectory = SmartMapsStorage.getFile("").getAbsolutePath() + "/";
		// The catalogue is written where the downloader caches the map-definition request: under
		// cache/map, named by the hash of the request address. The app then finds it as an earlier
		// download.
		File catalogue = SmartMapsStorage.getFile("/cache/map/" + StreamUtils.hashName(
				"http://maps.example/omsmap/servlets/mapservice?ident=client&action=mapdef&tilesplit=1"));
		catalogue.getParentFile().mkdirs();
		Files.write(catalogue.toPath(), CATALOGUE.getBytes(StandardCharsets.UTF_8));
		MainSmartMaps maps = StartTest.startMap(new Intent(RuntimeEnvironment.getApplication(), MainSmartMaps.class));
		maps.showDialog(7);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		return maps;
	}

	/** Centres the map on the place and draws it. Prague is taken east of its centre, so its points lie beside the position cross. */
	private static void moveTo(MainSmartMaps maps, double lat, double lon) {
		AppContext.getMapView().centerOn(TestApp.point("", lat, lon).getLocation());
		// One draw on an offscreen 320 by 332 bitmap renders the map as it would appear on screen.
		maps.findViewById(R.id.map_screen).draw(new Canvas(Bitmap.createBitmap(320, 332, Bitmap.Config.ARGB_8888)));
	}

	/** Menu Services, the service in that row, OK; returns when its reply is handled. */
	private static String runService(MainSmartMaps maps, int row) throws Exception {
		// Dialog 1 is the Services menu. In the tests below, row 3 is Wikipedia and row 1 is
		// Panoramio.
		maps.showDialog(1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wait ends when MainSmartMaps.gcDataImporter is null again, and the latest toast then
		// carries the service's outcome.
		StartTest.idleUntil(() -> MainSmartMaps.gcDataImporter == null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A tap on the label of the map point at lat/lon, then the named item of the list it opens; gives its menu. */
	private static AlertDialog choose(MainSmartMaps maps, double lat, double lon, String name) {
		PointF p = AppContext.getMapView().getMapSource().locationToScreen(TestApp.point("", lat, lon).getLocation());
		View map = maps.findViewById(R.id.map_screen);
		long t = SystemClock.uptimeMillis();
		// Down and up 50 ms apart, 15 pixels above the point, where its label is drawn.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 15, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 15, 0));
		// Advancing the looper by a simulated second lets callbacks posted with a delay run, so
		// the list for the tapped label is shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Every item with a matching title is clicked. With no match nothing is clicked, and the
		// dialog returned is the list itself.
		for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
			if (((IconedListItem) list.getListView().getAdapter().getItem(i)).getTitle().equals(name)) {
				shadowOf(list).clickOnItem(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Info, then More, then the first entry there. */
	private static void openFirstMore(AlertDialog menu) {
		// Item 0 is Info, and its dialog's positive button is More. The first entry of More opens
		// the item's page or viewer.
		shadowOf(menu).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	@Test
	public void wikipediaArticlesNearTheMapCentreOpenAndGuide() throws Exception {
		MainSmartMaps maps = startOnOnlineMap();
		moveTo(maps, 49.7475, 13.3776);
		// At the first position the service finds nothing, reports no data and adds no Wikipedia
		// layer.
		assertEquals(maps.getString(R.string.qei_no_data_imported), runService(maps, 3));
		assertFalse(AppContext.getMapItemManager().hasItem("WikipediaServiceWaypoints"));

		moveTo(maps, 50.0833, 14.50);
		// Near the Prague position, eight articles come back and are put on the map as points.
		assertEquals(maps.getString(R.string.imported_x_points, "8"), runService(maps, 3));
		openFirstMore(choose(maps, 50.0865, 14.4114, "Charles Bridge"));
		// The first More entry of an article starts an activity for the article's web page.
		assertEquals("https://en.wikipedia.org/wiki/Charles_Bridge", shadowOf(maps).getNextStartedActivity().getDataString());

		AlertDialog menu = choose(maps, 50.0865, 14.4114, "Charles Bridge");
		shadowOf(menu).clickOnItem(3);
		assertEquals("Charles Bridge", AppContext.getGuidingHelper().getTarget().getName());
	}

	@Test
	public void panoramioPhotosInTheViewOpenInTheImageViewer() throws Exception {
		MainSmartMaps maps = startOnOnlineMap();
		moveTo(maps, 49.7475, 13.3776);
		assertEquals(maps.getString(R.string.qei_no_data_imported), runService(maps, 1));

		moveTo(maps, 50.0833, 14.50);
		assertEquals(maps.getString(R.string.imported_x_points, "7"), runService(maps, 1));
		openFirstMore(choose(maps, 50.0865, 14.4114, "Charles Bridge in the morning"));
		Intent viewer = shadowOf(maps).getNextStartedActivity();
		// The first More entry of a photo opens ImageViewer, and the test builds that intent into
		// the activity.
		assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
		ImageViewer screen = Robolectric.buildActivity(ImageViewer.class, viewer).setup().get();
		// ImageViewer.bitmap is static and is set once the image arrives, so the test polls it.
		StartTest.idleUntil(() -> ImageViewer.bitmap != null);
		assertEquals(500, ImageViewer.bitmap.getWidth());
		assertEquals("Charles Bridge in the morning - jana_k",
				((TextView) screen.findViewById(R.id.psImageViewerTextView01)).getText().toString());

		// the download is kept: the viewer opened again takes it and starts no download
		File saved = SmartMapsStorage.getFile("/cache/images/" + StreamUtils.hashName(ImageViewer.imageUrl));
		// The saved file lives under cache/images, named by the hash of the image address, and
		// must be written before the second open.
		StartTest.idleUntil(() -> saved.length() > 0);
		ImageViewer.bitmap = null;
		// With the static bitmap cleared, a second viewer over the same intent sets it again
		// during setup, without waiting.
		Robolectric.buildActivity(ImageViewer.class, viewer).setup();
		assertNotNull(ImageViewer.bitmap);
	}

	@Test
	public void panoramioPagesUntilDoneThenKeepsTheCount() {
		PanoramioService service = new PanoramioService();
		service.progressDialog = new ProgressDialog(main);
		// Starting state: photoCount 2 and a window that ends at index 99.
		service.photoCount = 2;
		service.toIndex = 99;
		// Each format call fills id, title and position from one number: 1 gives id 1, title P1,
		// latitude 50.1 and longitude 14.1.
		String photo = "{\"photo_id\":%d,\"photo_title\":\"P%d\",\"latitude\":50.%d,\"longitude\":14.%d,\"owner_name\":\"Ann\","
				+ "\"photo_file_url\":\"http://localhost/p.jpg\"}";
		new PanoramioResponseHandler(service, reply(0, "{\"count\":3,\"has_more\":true,\"photos\":["
				+ String.format(photo, 1, 1, 1, 1) + "," + String.format(photo, 2, 2, 2, 2) + "]}")).run();
		// With has_more true, the window moves on by 100: fromIndex becomes the old toIndex plus 1
		// (100) and toIndex becomes 199. Both photos are kept.
		assertEquals(100, service.fromIndex);
		assertEquals(199, service.toIndex);
		assertEquals(2, service.photos.size());

		service.progressDialog = new ProgressDialog(main);
		// The last page adds photo 3 and an entry with id 0 and no title or owner. With has_more
		// false, the handler puts the points on the map and reports 2 imported.
		new PanoramioResponseHandler(service, reply(0, "{\"count\":3,\"has_more\":false,\"photos\":["
				+ String.format(photo, 3, 3, 3, 3) + ",{\"photo_id\":0,\"latitude\":1,\"longitude\":1,\"photo_file_url\":\"http://localhost/p.jpg\"}]}")).run();
		assertTrue(AppContext.getMapItemManager().hasItem("PanoramioServiceWaypoints"));
		assertEquals(main.getString(vodafone.menion.android.smartmaps.R.string.imported_x_points, "2"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedCacheDownloadEndsTheImportWithNothing() {
		GeocachingService service = new GeocachingService(0, null);
		MainSmartMaps.gcDataImporter = service;
		GeocachingService.showCacheByCode(service, "GC1ABC");
		// Clears everything queued on the service's handler, so nothing that showCacheByCode
		// posted runs and the only reply comes from the test.
		service.handler.removeCallbacksAndMessages(null);
		// A type-3 reply with no body; the service must end the import with no cache counted.
		service.onResponse(reply(3, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, service.downloadedCount);
		assertEquals(main.getString(vodafone.menion.android.smartmaps.R.string.imported_x_points, "0"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
