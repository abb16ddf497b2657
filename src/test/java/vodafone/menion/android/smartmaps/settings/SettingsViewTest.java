/*
 * Drives the SettingsView preference screen in Robolectric. Each test opens one page through the
 * "type" extra and then acts as the user would: it calls a preference's change or click listener,
 * or presses a colour dialog's button. It then checks what ended up in Settings or
 * MapDisplaySettings. A MainSmartMaps instance is registered in AppContext before each test, and
 * the page's controller is shut down after it.
 */
package vodafone.menion.android.smartmaps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.GetLocation;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class SettingsViewTest {

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// get() without setup() gives the activity object without running its lifecycle; it is
		// only registered in AppContext.
		AppContext.setMainSmartMaps(Robolectric.buildActivity(MainSmartMaps.class).get());
	}

	/**
	 * The listener is called directly, so the Preference itself persists nothing, and any stored
	 * value must come from the listener. The listener's return value says whether the change was
	 * accepted. A key without a preference or listener causes a NullPointerException.
	 */
	private static boolean change(SettingsView view, String key, Object value) {
		Preference pref = view.findPreference(key);
		return pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
	}

	/**
	 * Stays null when a test opens no page, which is why tearDown checks it.
	 */
	private ActivityController<SettingsView> controller;

	/**
	 * setup() runs create, start, resume and makes the page visible, so the preferences exist
	 * before findPreference is called.
	 */
	private SettingsView open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsView.class).putExtra("type", type);
		controller = Robolectric.buildActivity(SettingsView.class, intent).setup();
		return controller.get();
	}

	/** Stops listening to the settings, as leaving the screen does. */
	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop();
		}
	}

	/** The list's text and the factor the map reads under the other key are one value. */
	@Test
	public void mapPageStoresTheSizeFactorTheMapReads() {
		SettingsView view = open(2);
		// The list's key ends in "x" and its value is text. The test expects the float 3 under the
		// key without the "x".
		assertTrue(change(view, "KEY_B_MAP_MULTIPLE_SIZEDx", "3"));
		assertEquals(3f, Settings.getFloat("KEY_B_MAP_MULTIPLE_SIZED", 0f), 0);
	}

	@Test
	public void trackPageRefusesAZeroWidth() {
		SettingsView view = open(6);
		// A width of "0" is refused (false). "7" is accepted and becomes the track width that
		// MapDisplaySettings holds.
		assertFalse(change(view, "KEY_S_TRACK_SHOW_TRACK_WIDTH", "0"));
		assertTrue(change(view, "KEY_S_TRACK_SHOW_TRACK_WIDTH", "7"));
		assertEquals(7f, MapDisplaySettings.trackWidth, 0);
	}

	@Test
	public void homeAddressIsPickedAndStored() {
		SettingsView view = open(3);
		PreferenceScreen home = (PreferenceScreen) view.findPreference("KEY_S_NAVIGATION_ADDRESS_HOME");
		// The click is expected to start GetLocation for a result with request code 10120.
		home.getOnPreferenceClickListener().onPreferenceClick(home);
		ShadowActivity.IntentForResult started = shadowOf(view).getNextStartedActivityForResult();
		assertEquals(GetLocation.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(10120, started.requestCode);

		Waypoint picked = new Waypoint("Home");
		Location l = new Location("test");
		l.setLatitude(50.1);
		l.setLongitude(14.4);
		picked.setLocation(l, true);
		// The picked place is passed through GetLocation's static field; the result Intent below
		// is empty.
		GetLocation.pickedAddress = picked;
		shadowOf(view).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		// The stored text carries coordinates after the name, and stripCoordinates leaves only
		// "Home".
		assertEquals("Home", Waypoint.stripCoordinates(Settings.getString("KEY_S_NAVIGATION_ADDRESS_HOME", "")));
	}

	/** A colour picked with the picker is what the route is drawn with. */
	@Test
	public void pickedRouteColourIsStored() {
		SettingsView view = open(5);
		ColorPreference pref = (ColorPreference) view.findPreference("KEY_I_ROUTE_PATH_COLOR");
		// The dialog starts on 0xFF0000FF, so pressing OK without changing anything is expected to
		// store that colour.
		ColorPickerDialog dialog = new ColorPickerDialog(view, true, pref, 0xFF0000FF, pref, 0);
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper executes any work posted by the click before the stored value is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xFF0000FF, Settings.getInt("KEY_I_ROUTE_PATH_COLOR", Settings.defaultRouteColor));
	}
}
