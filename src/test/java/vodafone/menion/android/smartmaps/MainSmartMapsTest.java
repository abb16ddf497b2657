package vodafone.menion.android.smartmaps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.maps.tiles.TileCache;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

/** Jobs of the running map screen: online map tiles, track file import and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainSmartMapsTest {

	private MainSmartMaps maps;

	@Before
	public void setUp() throws Exception {
		new StartTest().setUp();
		maps = StartTest.startMap(new Intent(RuntimeEnvironment.getApplication(), MainSmartMaps.class));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mapScreenShowsTheTilesOfTheMapServicesCatalogue() throws Exception {
		// the catalogue comes from the map service (stubs/server): the built-in list has no cesko-slovensko-100
		StartTest.idleUntil(() -> OnlineMapManager.getInstance().getMapById("cesko-slovensko-100") != null);
		View root = maps.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		// a draw asks for the tiles; the loading tiles look alike, the service's neighbouring tiles (250 px) differ
		StartTest.idleUntil(() -> {
			root.draw(new Canvas(screen));
			return screen.getPixel(200, 400) != screen.getPixel(450, 400);
		});
		assertTrue(TileCache.downloadedBytesSession > 0);
	}

	@Test
	public void importedTrackFileBecomesAMapItem() throws Exception {
		File gpx = new File(FileUtils.rootDirectory, "walk.gpx");
		FileOutputStream out = new FileOutputStream(gpx);
		out.write(("<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><name>Walk</name><trkseg>"
				+ "<trkpt lat=\"50.1\" lon=\"14.4\"><time>2020-01-01T10:00:00Z</time></trkpt>"
				+ "<trkpt lat=\"50.2\" lon=\"14.5\"><time>2020-01-01T10:10:00Z</time></trkpt>"
				+ "</trkseg></trk></gpx>").getBytes());
		out.close();
		maps.onActivityResult(10014, Activity.RESULT_OK, new Intent().setData(Uri.parse(gpx.getAbsolutePath())));
		final String success = maps.getString(R.string.import_success);
		StartTest.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& success.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertTrue(AppContext.getMapItemManager().hasItem("TRACK_walk"));
	}

	@Test
	public void everyMenuDialogOpens() {
		for (int id = 0; id <= 7; id++) {
			maps.showDialog(id);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue("dialog " + id, dialog.isShowing());
			maps.dismissDialog(id);
		}
	}

	@Test
	public void backAsksBeforeTheMapCloses() {
		maps.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(question);
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(maps.isFinishing());
	}
}
