/*
 * Covers the launch path from Start through Main to MainSmartMaps, map links handed to the map,
 * the startup dialog chain and a restart after exit. setUp clears the statics the app keeps across
 * activities, so each test starts as a fresh process would; MainSmartMapsTest calls it too.
 * idleUntil and startMap are shared helpers that pump the main looper while background threads
 * post to it. startMap returns only once core initialisation has finished and the init dialog is
 * gone.
 */
package vodafone.menion.android.smartmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.GetStringDialogPhoneNumber;
import vodafone.menion.android.smartmaps.gui.VodafoneScreen;
import vodafone.menion.android.smartmaps.maps.MapScreenView;
import vodafone.menion.android.smartmaps.maps.OfflineMapFileTest;
import vodafone.menion.android.smartmaps.poi.PoiStickManager;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;

/** The start: Start to the operator's landing screen and on to the map screen, and links handed to the map. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// Release comes before setApplication, so the new context replaces the previous test's
		// instead of adding to it.
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// this test's own app folder, not the one an earlier test of the same JVM left behind
		FileUtils.rootDirectory = SmartMapsStorage.getFile("").getAbsolutePath() + "/";
		// Statics kept between activities; left set, they would make the next test skip the guide
		// database load, the startup chain or core initialisation.
		PoiStickManager.guideDatabase = null;
		StartupSequence.resetState();
		StartupSequence.startupDone = false;
		MainSmartMaps.coreInitialized = false;
		MainSmartMaps.importThread = null;
		MainSmartMaps.busyDialog = null;
		Main.setUpdateChecked(false);
	}

	/** Runs the main looper until the condition holds, while background threads post to it. */
	public static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// A 30 s deadline; the condition is checked before each idle, so one already true costs no
		// sleep.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives background threads time to post before the next idle.
			Thread.sleep(20);
		}
		// One last idle runs what arrived during the final sleep, and the second check makes a
		// timeout fail with "timed out" instead of a later, less clear assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.call());
	}

	public static MainSmartMaps startMap(Intent intent) throws Exception {
		// setup() runs create, start, post-create, resume and visible.
		final MainSmartMaps maps = Robolectric.buildActivity(MainSmartMaps.class, intent).setup().get();
		idleUntil(() -> MainSmartMaps.coreInitialized && maps.initDialog == null);
		return maps;
	}

	@Test
	public void startOpensTheMapThroughTheLandingScreenWithFilledStatusSpinners() throws Exception {
		Start start = Robolectric.buildActivity(Start.class).create().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		// Start hands over to Main and finishes itself.
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		main.startButton.performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(MainSmartMaps.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		MainSmartMaps maps = startMap(next);
		assertSame(maps, AppContext.getMainSmartMaps());
		assertTrue(maps.findViewById(R.id.map_screen) instanceof MapScreenView);
		View bar = maps.getActionBar().getCustomView();
		Spinner first = (Spinner) bar.findViewById(R.id.action_bar_spinner_01);
		Spinner second = (Spinner) bar.findViewById(R.id.action_bar_spinner_02);
		// The first status spinner offers 11 entries; the second starts at position 4.
		assertEquals(11, first.getAdapter().getCount());
		assertEquals(4, second.getSelectedItemPosition());

		// a chosen status value is kept for the next start
		first.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		// The selection listener runs on the looper, so only after the idle is the position, 3, in
		// Settings.
		assertEquals(3, Settings.getInt("KEY_MAIN_SPINNER_01", 0));
	}

	/** The main button looks the number up; the operator's service knows none, so the user types one and confirms it. */
	private static void typeNumberAsked(String number) throws Exception {
		// Peeking below leaves the intent in place for getNextStartedActivity.
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Main.mainButton.performClick();
		idleUntil(() -> app.peekNextStartedActivity() != null);
		Intent ask = app.getNextStartedActivity();
		assertEquals(GetStringDialogPhoneNumber.class.getName(), ask.getComponent().getClassName());
		// Building the prompt activity shows its text dialog, which is the latest alert dialog.
		Robolectric.buildActivity(GetStringDialogPhoneNumber.class, ask).setup();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) prompt.findViewById(R.id.libcoreGetStringEditText01)).setText(number);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A second dialog asks to confirm the typed number; its positive button accepts it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void landingScreenAsksForTheNumberAndOffersTheUnpaidSubscription() throws Exception {
		// a map screen that the user left through its exit dialog, then a new start
		MainSmartMaps maps = startMap(new Intent(RuntimeEnvironment.getApplication(), MainSmartMaps.class));
		// Navigation item 0 brings up the exit question answered yes on the next line.
		maps.setNavigationItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(maps.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // its permission request
		Start start = Robolectric.buildActivity(Start.class).create().get();
		Robolectric.buildActivity(Main.class, shadowOf(start).getNextStartedActivity()).setup();

		// 13 digits: refused with a message
		typeNumberAsked("+4207891234567");
		assertEquals("Neplatn\u00e9 \u010d\u00edslo", ShadowToast.getTextOfLatestToast());
		// A refused number is stored as "error:".
		assertEquals("error:", Settings.getString("KEY_B_PHONE_NUMBER", ""));

		// Twelve digits pass, and the stored form drops the leading +.
		typeNumberAsked("+420789123456");
		assertEquals("420789123456", Settings.getString("KEY_B_PHONE_NUMBER", ""));
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The offer screen is started from the background, so the looper is pumped until it
		// appears.
		idleUntil(() -> app.peekNextStartedActivity() != null);
		Intent offer = app.getNextStartedActivity();
		assertEquals(VodafoneScreen.class.getName(), offer.getComponent().getClassName());
		// With no paid subscription the search stays inactive.
		assertFalse(AppContext.getSearchManager().isActive());

		// its back button closes it, not the map screen that is gone
		VodafoneScreen vodafone = Robolectric.buildActivity(VodafoneScreen.class, offer).setup().get();
		vodafone.findViewById(R.id.button1).performClick();
		assertTrue(vodafone.isFinishing());
	}

	@Test
	public void mapLinksFromAColdStartBecomeWaypointsAndBadOnesAreReported() throws Exception {
		// another app opens the map screen with a western link while the app is not running
		AppContext.setApplication(null);
		// With no application in AppContext the map has to start the core itself, as on a cold
		// start.
		ActivityController<MainSmartMaps> controller = Robolectric.buildActivity(MainSmartMaps.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=N+40+41.352+W+74+2.670+(Liberty)")));
		final MainSmartMaps maps = controller.setup().get();
		idleUntil(() -> MainSmartMaps.coreInitialized && maps.initDialog == null);
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		Location center = AppContext.getMapView().getCenter();
		// N 40 41.352 is 40 + 41.352 / 60 = 40.6892, and W 74 2.670 is -(74 + 2.670 / 60) =
		// -74.0445.
		assertEquals(40.6892, center.getLatitude(), 1e-6);
		assertEquals(-74.0445, center.getLongitude(), 1e-6);
		// The link's point is stored as the first item of the first category of the first struct
		// in database 2.
		Waypoint stored = PoiStickManager.getDatabase(2).structs.get(0).categories.get(0).getItems()[0];
		assertEquals("Liberty", stored.getName());
		assertEquals(-74.0445, stored.getLocation().getLongitude(), 1e-4);

		// Decimal degrees with a zoom; handleIntentData is called directly for a map that is
		// already running.
		maps.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=50.1,+14.4&z=12")));
		StartupSequence.handleIntentData();
		center = AppContext.getMapView().getCenter();
		assertEquals(50.1, center.getLatitude(), 1e-6);
		assertEquals(14.4, center.getLongitude(), 1e-6);

		// hemisphere, degrees and minutes, then the bracketed name
		maps.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=S+50+30.0+E+14+15.0+(Home)")));
		StartupSequence.handleIntentData();
		center = AppContext.getMapView().getCenter();
		// S 50 30.0 gives -(50 + 30 / 60) = -50.5, and E 14 15.0 gives 14 + 15 / 60 = 14.25.
		assertEquals(-50.5, center.getLatitude(), 1e-6);
		assertEquals(14.25, center.getLongitude(), 1e-6);

		// A hemisphere and degrees alone are not accepted.
		maps.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=N+50")));
		StartupSequence.handleIntentData();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// The message shows the query as it came, plus signs included.
		assertEquals(maps.getString(R.string.wrong_waypoint_x) + "\nN+50", shadowOf(dialog).getMessage().toString());
		// A bad link leaves the centre where the previous link put it.
		assertEquals(-50.5, AppContext.getMapView().getCenter().getLatitude(), 1e-6);
	}

	@Test
	public void startupChainWaitsForTheNewsDialogThenShowsTheStartupMenu() throws Exception {
		// Last version 99 is replaced by Settings.getCurrentVersion() once the chain completes, as
		// asserted below.
		Settings.setInt("KEY_S_ACTIVATION_LAST", 1);
		Settings.setInt("KEY_I_LAST_VERSION", 99);
		Settings.setBoolean("KEY_B_SHOW_STARTUP_MENU", true);
		startMap(new Intent(RuntimeEnvironment.getApplication(), MainSmartMaps.class));
		AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
		// The chain is held while the news dialog is open.
		assertFalse(StartupSequence.startupDone);

		news.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StartupSequence.startupDone);
		assertEquals(Settings.getCurrentVersion(), Settings.getInt("KEY_I_LAST_VERSION", 0));
		// Closing the news lets the chain go on to a new dialog, so the latest dialog is no longer
		// the news.
		assertNotSame(news, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Three levels of an offline map cover the centre while the online map is shown: the exit saves Zoom="3", and the next start still opens the map. */
	@Test
	public void mapScreenStartsAgainAfterAnExitOverThreeOfflineMapLevels() throws Exception {
		// An index for one offline map file with three levels, which cover the map's centre.
		OfflineMapFileTest.writeIndex("/maps/prague.mxo", new int[] {10000, 20000, 30000});
		// a time stamp of its own, so that the index is read again
		SmartMapsStorage.getFile("/cache/map/_storeMapFiles.dat").setLastModified(1200000000000L);
		ActivityController<MainSmartMaps> first = Robolectric.buildActivity(MainSmartMaps.class,
				new Intent(RuntimeEnvironment.getApplication(), MainSmartMaps.class)).setup();
		// first.get() inside the lambda reads the activity from the controller when the condition
		// is checked.
		idleUntil(() -> MainSmartMaps.coreInitialized && first.get().initDialog == null);
		first.get().setNavigationItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Destroying after the exit lets the map write its config, which must hold Zoom="3".
		first.destroy();
		assertTrue(new String(Files.readAllBytes(SmartMapsStorage.getFile("/config/smartmaps.cfg").toPath())).contains(" Zoom=\"3\""));

		// Running setUp again resets the statics, as a new start of the app would.
		setUp(); // the app started anew
		// The test passes if this start reaches core initialisation within idleUntil's deadline.
		startMap(new Intent(RuntimeEnvironment.getApplication(), MainSmartMaps.class));
	}
}
