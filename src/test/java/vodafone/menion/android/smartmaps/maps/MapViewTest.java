/*
 * Robolectric tests of MapContentController and MapScreenView at a 480 x 800 size. They cover
 * centring on an online map, panning, zooming, and restoring the saved state. They also cover
 * touch drags, volume-key zoom behind a setting, and the rule that only a long press on the centre
 * cross opens a dialog. The rest cover finding points under the cross, zooming between levels of
 * an offline .mxo sheet, and the checkboxes on the map items screen. setUp registers the
 * application, the storage root, the main activity and a new controller in AppContext. The tests
 * then call drawMap before they read the centre of the map source.
 */
package vodafone.menion.android.smartmaps.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileManager;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileType;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.mapItems.MapItem;
import vodafone.menion.android.smartmaps.maps.mapItems.PoiMapItem;
import vodafone.menion.android.smartmaps.maps.mapItems.MapItemManager$MapItemManagerActivity;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

	/**
	 * Draws go to an off-screen bitmap of the same 480 x 800 size used for drawMap and the view
	 * layout, so the centre cross sits at pixel 240,400.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
	private MapContentController map;

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// The root directory needs a trailing slash because file names are appended to it
		// directly.
		FileUtils.rootDirectory = SmartMapsStorage.getFile("").getAbsolutePath() + "/";
		AppContext.setMainSmartMaps(Robolectric.buildActivity(MainSmartMaps.class).get());
		map = new MapContentController();
		// The controller is registered so that MapScreenView and the map items screen reach this
		// same instance through AppContext.
		AppContext.setMapView(map);
	}

	private static Location location(double lat, double lon) {
		Location l = new Location("test");
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	/** An online map centred on Prague, drawn once in a laid-out screen view. */
	private MapScreenView viewCentredOnPrague() {
		map.setOnlineMap2(0);
		map.centerOn(location(50.09, 14.42));
		MapScreenView view = new MapScreenView(AppContext.getMainSmartMaps());
		// Without a layout the view has no size, so touch positions and the centre cross would not
		// line up with the map drawn at 480 x 800.
		view.layout(0, 0, 480, 800);
		map.drawMap(canvas, 480, 800);
		return view;
	}

	@Test
	public void onlineMapCentresPansZoomsAndRestoresItsLastState() {
		map.setOnlineMap2(0);
		map.centerOn(location(50.09, 14.42));
		map.drawMap(canvas, 480, 800);
		assertEquals(50.09, map.getMapSource().getCenter().getLatitude(), 1e-4);
		assertEquals(14.42, map.getMapSource().getCenter().getLongitude(), 1e-4);

		// a pan to the right moves the centre east
		map.moveBy(256, 0);
		map.drawMap(canvas, 480, 800);
		assertTrue(map.getMapSource().getCenter().getLongitude() > 14.42);
		// The map is centred again after the pan, so the zoom checks below start from Prague.
		map.centerOn(location(50.09, 14.42));

		// the zoom buttons step the tile level and keep the centre
		int level = map.getMapSource().getMinZoom();
		map.zoomIn2();
		assertEquals(level + 1, map.getMapSource().getMinZoom());
		map.drawMap(canvas, 480, 800);
		assertEquals(14.42, map.getMapSource().getCenter().getLongitude(), 1e-4);
		map.zoomOut2();
		map.zoomOut2();
		// One zoom in followed by two zooms out gives a net step of one level below the start.
		assertEquals(level - 1, map.getMapSource().getMinZoom());

		// the saved state comes back in a new controller
		map.saveLastState2();
		// A new controller picks up the centre and level that saveLastState2 stored.
		MapContentController restored = new MapContentController();
		assertEquals(50.09, restored.getCenter().getLatitude(), 1e-4);
		assertEquals(level - 1, restored.getOnlineMapSource().getMinZoom());
	}

	@Test
	public void dragPansTheMapAndVolumeKeysZoomWhenEnabled() {
		MapScreenView view = viewCentredOnPrague();
		// centerOn turns on GPS centring. The drag below must turn it off.
		assertTrue(map.isCentering());

		// a finger dragged to the left moves the map content east and ends the GPS centering
		long t = 1000;
		// The finger moves from x 300 to x 150, a drag of 150 px to the left, in steps 50 ms
		// apart, with down and up at the ends.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 400, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 150, 400, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 150, 400, 0));
		map.drawMap(canvas, 480, 800);
		assertTrue(map.getMapSource().getCenter().getLongitude() > 14.42);
		assertFalse(map.isCentering());

		int level = map.getMapSource().getMinZoom();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// With the hardware zoom setting off, the key is not consumed and the level stays the
		// same.
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		Settings.setBoolean("KEY_B_MAIN_ZOOM_HW_BUTTONS_ENABLE", true);
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		assertEquals(level + 1, map.getMapSource().getMinZoom());
	}

	/** Presses the centre cross for the given time. */
	private static void pressCentre(MapScreenView view, long millis) {
		// Event times are taken from SystemClock so they match the Robolectric looper clock.
		// idleFor then moves that clock forward, so callbacks the view posted with a delay, such
		// as the long-press check, run before the up event.
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		view.onTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 240, 400, 0));
	}

	@Test
	public void onlyALongPressOnTheCentreCrossOpensThePointMenu() {
		MapScreenView view = viewCentredOnPrague();

		// A 150 ms press ends before the long-press timeout and opens no dialog.
		pressCentre(view, 150);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);

		// pressed again at once, so the short press is not confirmed as a tap on the items at the cross
		pressCentre(view, ViewConfiguration.getLongPressTimeout() + 100);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void pointUnderTheCentreCrossIsFoundThroughItsOverlay() {
		MapScreenView view = viewCentredOnPrague();
		// One point sits exactly at the centre. The other is about 0.11 degrees north and 0.18
		// degrees east, well away from the cross.
		Waypoint here = new Waypoint(location(50.09, 14.42));
		Waypoint away = new Waypoint(location(50.2, 14.6));
		AppContext.getMapItemManager().addItem2("poi", new PoiMapItem(new Waypoint[] {here, away},
				Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), 0), 1);

		// The result holds the Waypoint objects themselves, which is why the check below compares
		// by identity.
		java.util.ArrayList found = view.getCenterItems();

		assertEquals(1, found.size());
		assertTrue(found.get(0) == here);
	}

	@Test
	public void offlineZoomStepsToTheNextLevelFoundAtTheCentre() throws Exception {
		// The sheet has two levels, with ids 10000 and 20000. The index lists the same file with
		// both levels, and zoom steps look it up at the centre.
		java.io.File file = OfflineMapFileTest.writeMxo("levels.mxo", new int[] {10000, 20000});
		OfflineMapFileTest.writeIndex(file.getAbsolutePath(), new int[] {10000, 20000});
		MapFileType sheet = MapFileManager.openMapFile(file);
		map.setFileMap(sheet, location(50.09, 14.42));
		// without a licence for the file the map screen says so
		assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		map.drawMap(canvas, 480, 800);
		assertTrue(map.isOfflineMapActive());
		assertEquals(0, map.getMapSource().getZoom());

		// Zooming out from level 0 moves to the second level. Its tile offset, checked below, is
		// its id, 20000.
		map.zoomOut2();

		assertEquals(1, map.getMapSource().getZoom());
		assertEquals(20000, sheet.getTileOffset(sheet.getZoomLevel()));
		// Zooming in again returns to the first level.
		map.zoomIn2();
		assertEquals(0, map.getMapSource().getZoom());
	}

	@Test
	public void mapItemsScreenShowsAndHidesEachOverlay() {
		// This item is looked up before the screen opens, so the test can check that the checkbox
		// click changed this same object.
		MapItem position = AppContext.getMapItemManager().getItem("mapActualLocationItem");
		Activity screen = Robolectric.buildActivity(MapItemManager$MapItemManagerActivity.class).setup().get();
		LinearLayout list = (LinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

		// The second child of the list is taken as the checkbox for the position item, so the test
		// depends on the order in which the screen adds its rows.
		CheckBox box = (CheckBox) list.getChildAt(1);
		assertTrue(box.isChecked());
		// Clicking the checked box unchecks it and hides the item.
		box.performClick();

		assertFalse(position.getVisible());
	}
}
