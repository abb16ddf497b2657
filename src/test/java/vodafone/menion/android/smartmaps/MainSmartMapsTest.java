package vodafone.menion.android.smartmaps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

/** Jobs of the running map screen: track file import and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainSmartMapsTest {

	private MainSmartMaps maps;

	@Before
	public void setUp() throws Exception {
		new StartTest().setUp();
		maps = StartTest.startMap(new Intent(RuntimeEnvironment.getApplication(), MainSmartMaps.class));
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
