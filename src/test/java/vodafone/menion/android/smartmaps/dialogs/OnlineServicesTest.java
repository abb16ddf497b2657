package vodafone.menion.android.smartmaps.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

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
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.settings.Settings2;
import vodafone.menion.android.smartmaps.utils.AppContext;

/** Replies of the three online services, fed to them as the downloader would. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServicesTest {

	private MainSmartMaps main;

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MainSmartMaps.class).get();
		AppContext.setMainSmartMaps(main);
		Settings2.setCurrentActivity(main);
		AppContext.setMapView(new MapContentController());
	}

	static HttpRequest reply(int type, final String text) {
		return new HttpRequest(type, new HttpGet("http://localhost/"), null) {
			{
				this.body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
			}
		};
	}

	@Test
	public void wikipediaEntriesBecomeMapPoints() {
		WikipediaService service = new WikipediaService();
		MainSmartMaps.gcDataImporter = service;
		service.progressDialog = new ProgressDialog(main);
		new WikipediaReceiveTask(service, reply(0, "<geonames><entry><title>Castle</title><lat>50.09</lat>"
				+ "<lng>14.40</lng><summary>Old &amp; big</summary></entry>"
				+ "<entry><title>No place</title><lat>0</lat><lng>14.4</lng></entry></geonames>")).run();
		assertTrue(AppContext.getMapItemManager().hasItem("WikipediaServiceWaypoints"));
		assertEquals(main.getString(vodafone.menion.android.smartmaps.R.string.imported_x_points, "1"), ShadowToast.getTextOfLatestToast());
		assertNull(MainSmartMaps.gcDataImporter);

		service.progressDialog = new ProgressDialog(main);
		new WikipediaReceiveTask(service, reply(0, null)).run();
		assertEquals(main.getString(vodafone.menion.android.smartmaps.R.string.qei_problem_with_internet_connection),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void panoramioPagesUntilDoneThenKeepsTheCount() {
		PanoramioService service = new PanoramioService();
		service.progressDialog = new ProgressDialog(main);
		service.photoCount = 2;
		service.toIndex = 99;
		String photo = "{\"photo_id\":%d,\"photo_title\":\"P%d\",\"latitude\":50.%d,\"longitude\":14.%d,\"owner_name\":\"Ann\","
				+ "\"photo_file_url\":\"http://localhost/p.jpg\"}";
		new PanoramioResponseHandler(service, reply(0, "{\"count\":3,\"has_more\":true,\"photos\":["
				+ String.format(photo, 1, 1, 1, 1) + "," + String.format(photo, 2, 2, 2, 2) + "]}")).run();
		assertEquals(100, service.fromIndex);
		assertEquals(199, service.toIndex);
		assertEquals(2, service.photos.size());

		service.progressDialog = new ProgressDialog(main);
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
		service.handler.removeCallbacksAndMessages(null);
		service.onResponse(reply(3, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, service.downloadedCount);
		assertEquals(main.getString(vodafone.menion.android.smartmaps.R.string.imported_x_points, "0"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
