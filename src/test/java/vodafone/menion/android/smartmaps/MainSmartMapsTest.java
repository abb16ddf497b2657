/*
 * Drives a MainSmartMaps activity as a user or another screen would: results handed to
 * onActivityResult, touch events, clicks in dialogs, simulated GPS fixes and voice commands. Each
 * test starts from StartTest's reset of the app's static state and a map whose core initialisation
 * has finished. Background work posts to the main looper, so the tests pump it, through
 * StartTest.idleUntil or direct idling, before each assertion. Imports are checked by reading what
 * was written back, either the map item manager or the .pou file the import screen names.
 */
package vodafone.menion.android.smartmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSearchManager;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.GetStringDialog;
import vodafone.menion.android.smartmaps.gui.ImportDataScreen;
import vodafone.menion.android.smartmaps.gui.SearchActivity;
import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.hardware.location.GpsConnectionService;
import vodafone.menion.android.smartmaps.maps.MapScreenView;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.poi.PoiClass;
import vodafone.menion.android.smartmaps.poi.PouFile;
import vodafone.menion.android.smartmaps.poi.PoiStickManager;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.SearchProvider;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.audio.VoiceCommands;

/** Jobs of the running map screen: online map tiles, track and point imports, saved places, the action bar's coordinates, the search actions, dialogs and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainSmartMapsTest {

	/**
	 * A new map activity for each test, built in setUp.
	 */
	private MainSmartMaps maps;

	@Before
	public void setUp() throws Exception {
		// Resets the statics an earlier test in the same JVM may have left: app context, storage
		// root, startup and import flags.
		new StartTest().setUp();
		// the online map was the last one shown
		Settings.setString("KEY_S_MAP_OFFLINE_LAST_MAP_FILEPATH", "");
		// Returns only after core initialisation ends and the init dialog is gone, or fails with
		// "timed out" after 30 s.
		maps = StartTest.startMap(new Intent(RuntimeEnvironment.getApplication(), MainSmartMaps.class));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mapScreenShowsTheTilesOfTheMapServicesCatalogue() throws Exception {
		// the catalogue comes from the map service (stubs/server): the built-in list has no cesko-slovensko-100
		StartTest.idleUntil(() -> OnlineMapManager.getInstance().getMapById("cesko-slovensko-100") != null);
		// A fixed 720x1280 measure and layout gives the window a known size, so the draws below
		// cover a real area.
		View root = maps.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		// a draw asks for the tiles; the loading tiles look alike, the service's neighbouring tiles (250 px) differ
		StartTest.idleUntil(() -> {
			// Each round draws again, so a draw can both request tiles and show those already
			// loaded.
			root.draw(new Canvas(screen));
			return screen.getPixel(200, 400) != screen.getPixel(450, 400);
		});
	}

	/** Hands a GPX file holding these tracks to the map as the file browser does, and waits for the success dialog. */
	private void importTracks(String tracks) throws Exception {
		// FileUtils.rootDirectory points at this test's own storage, set by StartTest's setUp.
		File gpx = new File(FileUtils.rootDirectory, "walk.gpx");
		try (FileOutputStream out = new FileOutputStream(gpx)) {
			out.write(("<?xml version=\"1.0\"?><gpx version=\"1.1\">" + tracks + "</gpx>").getBytes());
		}
		// The chosen file comes back as the result's data Uri, a bare absolute path with no
		// scheme.
		maps.onActivityResult(10014, Activity.RESULT_OK, new Intent().setData(Uri.parse(gpx.getAbsolutePath())));
		final String success = maps.getString(R.string.import_success);
		// Any other latest dialog, such as an error message, keeps this waiting until idleUntil
		// fails with "timed out".
		StartTest.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& success.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/**
	 * One named track with two timed points ten minutes apart.
	 */
	private static final String WALK = "<trk><name>Walk</name><trkseg>"
			+ "<trkpt lat=\"50.1\" lon=\"14.4\"><time>2020-01-01T10:00:00Z</time></trkpt>"
			+ "<trkpt lat=\"50.2\" lon=\"14.5\"><time>2020-01-01T10:10:00Z</time></trkpt></trkseg></trk>";

	@Test
	public void importedTrackFileBecomesAMapItem() throws Exception {
		importTracks(WALK);
		assertTrue(AppContext.getMapItemManager().hasItem("TRACK_walk"));
	}

	@Test
	public void aTrackWithoutPointsDoesNotStopTheImportOfTheOthers() throws Exception {
		// The empty track comes first, so if it stopped the import, WALK would be missing and the
		// success dialog would not appear.
		importTracks("<trk><name>Empty</name><trkseg/></trk>" + WALK);
		assertTrue(AppContext.getMapItemManager().hasItem("TRACK_walk"));
	}

	/**
	 * Clicks an import-screen button, checks it asked for text through GetStringDialog, and
	 * returns the text under the "text" extra; the one-second idle lets the screen handle that
	 * result.
	 */
	private static void answer(ImportDataScreen screen, int button, String text) {
		screen.findViewById(button).performClick();
		ShadowActivity shadow = shadowOf(screen);
		Intent asked = shadow.getNextStartedActivity();
		assertEquals(GetStringDialog.class.getName(), asked.getComponent().getClassName());
		shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("text", text));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Chooses a new database, class and category on the import screen, confirms, and hands the result to the map. */
	private Waypoint[] importInto(Intent intent, int requestCode, String categoryName) throws Exception {
		// setup() runs the screen through create, start and resume, so its buttons are live.
		ImportDataScreen screen = Robolectric.buildActivity(ImportDataScreen.class, intent).setup().get();
		// The three names are given in this order and make up the file name checked below, for
		// example "My places-Food-Cafes.pou".
		answer(screen, R.id.layoutImportScreenButton01, "My places");
		answer(screen, R.id.layoutImportScreenButton02, "Food");
		answer(screen, R.id.layoutImportScreenButton03, categoryName);
		// the icon chosen in the symbol dialog
		screen.addCategory("android_" + PoiStickManager.getIconName(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Confirms the choices; the screen sets its result intent.
		screen.findViewById(R.id.btn_bottom_01).performClick();

		Intent result = shadowOf(screen).getResultIntent();
		String path = FileUtils.rootDirectory + "poi/My places-Food-" + categoryName + ".pou";
		// The result names the file the points go to, under categoryFilePath.
		assertEquals(path, result.getStringExtra("categoryFilePath"));
		// The request code must be the one the map used to open the screen; the map then imports
		// in the background, and isImportRunning turning false ends the wait.
		maps.onActivityResult(requestCode, Activity.RESULT_OK, result);
		StartTest.idleUntil(() -> !maps.isImportRunning());
		// read back from the file, as after a restart
		return ((PoiClass) new PouFile(new File(path)).structs.get(0)).getCategory(0).getItems();
	}

	@Test
	public void savedPlaceIsInTheNewDatabase() throws Exception {
		// The point to save goes in through the static pendingWaypoint, set before the screen is
		// built.
		ImportDataScreen.pendingWaypoint = TestApp.point("Cafe Louvre", 50.0817, 14.4186);
		Waypoint[] saved = importInto(new Intent(maps, ImportDataScreen.class).putExtra("type", 10005), 10005, "Cafes");
		assertEquals(1, saved.length);
		assertEquals("Cafe Louvre", saved[0].getName());
		assertEquals(50.0817, saved[0].getLocation().getLatitude(), 1e-4);
	}

	@Test
	public void waypointsOfAnImportedGpxFileAreInTheNewDatabase() throws Exception {
		// Two waypoints, so the read-back must find both.
		File gpx = new File(FileUtils.rootDirectory, "places.gpx");
		try (FileOutputStream out = new FileOutputStream(gpx)) {
			out.write(("<?xml version=\"1.0\"?><gpx version=\"1.1\">"
					+ "<wpt lat=\"49.1951\" lon=\"16.6068\"><name>Brno</name></wpt>"
					+ "<wpt lat=\"50.0755\" lon=\"14.4378\"><name>Praha</name></wpt></gpx>").getBytes());
		}
		// the file browser hands back the chosen path
		maps.onActivityResult(10003, Activity.RESULT_OK, new Intent().setData(Uri.parse(gpx.getAbsolutePath())));
		// The map answered the file by opening the import screen for a result; reusing that intent
		// gives importInto exactly what the map asked for.
		Waypoint[] imported = importInto(shadowOf(maps).getNextStartedActivityForResult().intent, 10004, "Cities");
		assertEquals(2, imported.length);
		// Summing the latitudes makes the check independent of the order the points are stored in:
		// 49.1951 + 50.0755 = 99.2706.
		assertEquals(49.1951 + 50.0755, imported[0].getLocation().getLatitude() + imported[1].getLocation().getLatitude(), 1e-3);
	}

	/** The coordinates the action bar's first spinner shows, and those of the map centre. */
	private String[] coordinates() {
		// Runs pending posts first, so the spinner shows the latest value.
		shadowOf(Looper.getMainLooper()).idle();
		Spinner first = (Spinner) maps.getActionBar().getCustomView().findViewById(R.id.action_bar_spinner_01);
		Location centre = AppContext.getMapView().getCenter();
		// The centre is formatted the spinner's way, latitude line over longitude line, so the two
		// strings are equal when the spinner follows the centre.
		return new String[] {((TextView) first.getSelectedView().findViewById(R.id.spinnerTextView1)).getText().toString(),
				StreamUtils.formatLatitude(centre.getLatitude()) + "\n" + StreamUtils.formatLongitude(centre.getLongitude())};
	}

	/**
	 * A GPS fix at time ms, with elapsed-realtime set to the same moment in nanoseconds: 1000 ms
	 * gives 1,000,000,000 ns.
	 */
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
		// A drag from (200, 300) to (50, 200) in two moves within 150 ms shifts the content 150 px
		// left and 100 px up.
		long t = 1000;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 250, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 200, 0));
		String[] dragged = coordinates();
		// The drag changed the shown coordinates, and the spinner now matches the new centre
		// exactly.
		assertNotEquals(start[0], dragged[0]);
		assertEquals(dragged[1], dragged[0]);

		// a fix at another place, then the GPS button centres the map on it; the next fix is followed
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager platform = shadowOf((LocationManager) maps.getSystemService(Context.LOCATION_SERVICE));
		platform.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Starts the service that takes fixes from the location manager, so simulateLocation
		// reaches the app.
		Robolectric.buildService(GpsConnectionService.class).create().startCommand(0, 1);
		platform.simulateLocation(fix(49.95, 14.83, 1000));
		shadowOf(Looper.getMainLooper()).idle();
		maps.findViewById(R.id.location_button).performClick();
		String[] centred = coordinates();
		// 49.95° is 49° plus 0.95 × 60 = 57.000', and 14.83° is 14° plus 0.83 × 60 = 49.800'.
		assertEquals("N 49\u00b0 57.000'\nE 14\u00b0 49.800'", centred[0]);
		// A second fix two seconds later, at another place; with the map following, the centre and
		// spinner move to it.
		platform.simulateLocation(fix(50.1, 14.5, 3000));
		String[] followed = coordinates();
		assertEquals(followed[1], followed[0]);
		assertNotEquals(centred[0], followed[0]);
	}

	@Test
	public void searchActionsOpenTheSearchTheirNamesSay() throws Exception {
		// with the places file in place the Czech search stays offline (mode 0); the world search is online (1)
		new File(SearchActivity.getPlacesFilePath()).getParentFile().mkdirs();
		// createNewFile leaves an empty file; only its presence matters to the modes asserted
		// below.
		new File(SearchActivity.getPlacesFilePath()).createNewFile();
		// Each action's click sets the search mode that SearchProvider reports.
		ActionsManager.getAction(20101).performClick();
		assertEquals(0, SearchProvider.getSearchMode());
		ActionsManager.getAction(20102).performClick();
		assertEquals(1, SearchProvider.getSearchMode());
	}

	/** Robolectric's search manager knows no searchable; this one reads the app's from the manifest, so the search dialog opens. */
	@Implements(SearchManager.class)
	public static class ManifestSearchManager extends ShadowSearchManager {
		/**
		 * Whatever component is asked about, the answer is SearchActivity's searchable metadata,
		 * read from the manifest with GET_META_DATA.
		 */
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName componentName) {
			Context app = RuntimeEnvironment.getApplication();
			try {
				return SearchableInfo.getActivityMetaData(app, app.getPackageManager().getActivityInfo(
						new ComponentName(app, SearchActivity.class), PackageManager.GET_META_DATA), 0);
			} catch (PackageManager.NameNotFoundException e) {
				// Turns the checked exception into a failure if SearchActivity is not in the
				// manifest.
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	@Config(shadows = ManifestSearchManager.class)
	public void voiceSearchOpensTheSearchWithTheSpokenWords() throws Exception {
		new File(SearchActivity.getPlacesFilePath()).getParentFile().mkdirs();
		new File(SearchActivity.getPlacesFilePath()).createNewFile();
		// The first word is the command and the rest the query; the second list is left empty.
		VoiceCommands.dispatchCommand(new ArrayList(Arrays.asList("hledat", "pizza", "praha")), new ArrayList());
		shadowOf(Looper.getMainLooper()).idle();

		// the search dialog opens with the words after the command in its search field
		Dialog search = ShadowDialog.getLatestDialog();
		assertTrue(search.isShowing());
		ArrayList<View> found = new ArrayList<>();
		// Exactly one view holds the query words joined by a single space.
		search.getWindow().getDecorView().findViewsWithText(found, "pizza praha", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void everyMenuDialogOpens() {
		// Ids 0 to 7, eight dialogs; dismissing each before the next keeps getLatestAlertDialog on
		// the one just shown.
		for (int id = 0; id <= 7; id++) {
			maps.showDialog(id);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The message names the id that failed.
			assertTrue("dialog " + id, dialog.isShowing());
			maps.dismissDialog(id);
		}
	}

	/**
	 * Finds the latest alert dialog's views showing this string resource and clicks one.
	 */
	private void click(int text) {
		ArrayList<View> found = new ArrayList<>();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()
				.findViewsWithText(found, maps.getString(text), View.FIND_VIEWS_WITH_TEXT);
		// the last match: the share text holds the web address too
		found.get(found.size() - 1).performClick();
	}

	@Test
	public void aboutButtonsMailTheSupportShareTheTextAndOpenTheWebAddress() {
		maps.showDialog(4);
		shadowOf(Looper.getMainLooper()).idle();
		click(R.string.support_mail);
		// The mail and share buttons start a chooser, so the intent to check is the one it carries
		// in EXTRA_INTENT.
		Intent mail = shadowOf(maps).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(maps.getString(R.string.support_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		click(R.string.share_text);
		Intent share = shadowOf(maps).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(maps.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
		click(R.string.web_address);
		assertEquals("http://" + maps.getString(R.string.web_address), shadowOf(maps).getNextStartedActivity().getDataString());
	}

	@Test
	public void backAsksBeforeTheMapCloses() {
		// The key event goes straight to onKeyDown, as the back key would deliver it.
		maps.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(question);
		// Confirming the question is what closes the map.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(maps.isFinishing());
	}
}
