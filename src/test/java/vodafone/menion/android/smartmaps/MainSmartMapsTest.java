package vodafone.menion.android.smartmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import vodafone.menion.android.smartmaps.hardware.location.GpsConnectionService;
import vodafone.menion.android.smartmaps.maps.MapScreenView;
import vodafone.menion.android.smartmaps.settings.Settings2;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/** Jobs of the running map screen: track file import, the action bar's coordinates and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainSmartMapsTest {

	private MainSmartMaps maps;

	@Before
	public void setUp() throws Exception {
		new StartTest().setUp();
		// the online map was the last one shown
		Settings2.setString("KEY_S_MAP_OFFLINE_LAST_MAP_FILEPATH", "");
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

	/** The coordinates the action bar's first spinner shows, and those of the map centre. */
	private String[] coordinates() {
		shadowOf(Looper.getMainLooper()).idle();
		Spinner first = (Spinner) maps.getActionBar().getCustomView().findViewById(R.id.action_bar_spinner_01);
		Location centre = AppContext.getMapView().getCenter();
		return new String[] {((TextView) first.getSelectedView().findViewById(R.id.spinnerTextView1)).getText().toString(),
				StreamUtils.formatLatitude(centre.getLatitude()) + "\n" + StreamUtils.formatLongitude(centre.getLongitude())};
	}

	private static Location fix(double lat, double lon, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(time);
		l.setElapsedRealtimeNanos(time * 1000000);
		return l;
	}

	@Test
	public void actionBarCoordinatesFollowADragAndTheGpsButton() {
		String[] start = coordinates();
		MapScreenView view = (MapScreenView) maps.findViewById(R.id.map_screen);
		// one frame drawn, as on a device, gives the map its size and scale
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = 1000;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 250, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 200, 0));
		String[] dragged = coordinates();
		assertNotEquals(start[0], dragged[0]);
		assertEquals(dragged[1], dragged[0]);

		// a fix at another place, then the GPS button centres the map on it; the next fix is followed
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager platform = shadowOf((LocationManager) maps.getSystemService(Context.LOCATION_SERVICE));
		platform.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(GpsConnectionService.class).create().startCommand(0, 1);
		platform.simulateLocation(fix(49.95, 14.83, 1000));
		shadowOf(Looper.getMainLooper()).idle();
		maps.findViewById(R.id.location_button).performClick();
		String[] centred = coordinates();
		assertEquals("N 49\u00b0 57.000'\nE 14\u00b0 49.800'", centred[0]);
		platform.simulateLocation(fix(50.1, 14.5, 3000));
		String[] followed = coordinates();
		assertEquals(followed[1], followed[0]);
		assertNotEquals(centred[0], followed[0]);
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
