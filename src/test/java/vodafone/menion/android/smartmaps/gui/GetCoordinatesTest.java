/*
 * Tests the coordinate-entry screen. open() stores a display format in the coordinate-units
 * setting and starts the screen at the given latitude and longitude 14.25, outside the main menu.
 * It then runs the main looper for one second so that delayed setup work finishes.
 * assertReturned() clicks the view with id 10002 and checks that an OK result carries the expected
 * latitude and longitude within a tolerance. The tests cover the hemisphere and empty fields, the
 * fields that lock each other on touch, the fallback from format 4, and the recount of azimuth and
 * distance from the map centre.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.StartTest;
import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class GetCoordinatesTest {

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
	}

	private GetCoordinates open(int storedFormat, double lat) {
		Settings.setInt("KEY_S_PUT_UNITS_COORDINATES", storedFormat);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCoordinates.class)
				.putExtra("lat", lat).putExtra("lon", 14.25).putExtra("fromMainMenu", false);
		GetCoordinates screen = Robolectric.buildActivity(GetCoordinates.class, intent).setup().get();
		// idleFor advances the looper clock as well, so tasks posted with a delay of up to one
		// second also run before the test reads the fields.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return screen;
	}

	private static void assertReturned(GetCoordinates screen, double lat, double lon, double delta) {
		screen.findViewById(10002).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(lat, result.getDoubleExtra("lat", 0), delta);
		assertEquals(lon, result.getDoubleExtra("lon", 0), delta);
	}

	@Test
	public void degreesAndMinutesAreReturnedWithTheirHemisphere() {
		GetCoordinates screen = open(0, -50.5);
		// For the negative latitude -50.5, the spinner with id 1001 sits at position 1, and the
		// sign must survive the round trip.
		assertEquals(1, ((Spinner) screen.findViewById(1001)).getSelectedItemPosition());
		assertReturned(screen, -50.5, 14.25, 1e-6);

		// an empty degrees field counts as 0: 0° 30' is half a degree
		screen = open(0, -50.5);
		((EditText) screen.findViewById(1002)).setText("");
		((EditText) screen.findViewById(1003)).setText("30");
		// 0 degrees plus 30/60 gives 0.5, and the hemisphere chosen on the spinner keeps it
		// negative: -0.5.
		assertReturned(screen, -0.5, 14.25, 1e-6);
	}

	@Test
	public void touchingAnAzimuthFieldLocksTheCoordinateFieldsNotItself() {
		GetCoordinates screen = open(0, -50.5);
		View azimuth = screen.findViewById(1015);
		// A single ACTION_DOWN at (0, 0) is enough to fire the touch handling that locks the other
		// fields.
		azimuth.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(azimuth.isEnabled());
		assertFalse(screen.findViewById(1002).isEnabled());
		assertFalse(screen.findViewById(1006).isEnabled());

		// The screen is opened again, so the second check starts with every field enabled.
		screen = open(0, -50.5);
		View latDegrees = screen.findViewById(1002);
		latDegrees.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(latDegrees.isEnabled());
		assertFalse(screen.findViewById(1015).isEnabled());
		assertFalse(screen.findViewById(1016).isEnabled());
	}

	@Test
	public void utmRoundTripAndStoredS42FallsBackOutsideTheMainMenu() {
		// S-42 (4) is offered only from the main menu, so the last format, UTM, is shown instead.
		GetCoordinates screen = open(4, 50.5);
		assertEquals(3, screen.formatIndex);
		// The zone is worked out from the longitude: floor((14.25 + 180) / 6) + 1 = floor(32.375)
		// + 1 = 33.
		assertEquals("33", ((Spinner) screen.findViewById(1003)).getSelectedItem());
		// The tolerance is looser than in the degrees test, because the round trip through UTM
		// need not return the exact input.
		assertReturned(screen, 50.5, 14.25, 1e-5);
	}

	@Test
	public void recountGivesAzimuthAndDistanceFromTheMapCentreToATypedPoint() throws Exception {
		// The map is started so that AppContext.getMapView() has a map whose centre the recount
		// measures from, here 50° N, 14° E.
		StartTest.startMap(new Intent(RuntimeEnvironment.getApplication(), MainSmartMaps.class));
		AppContext.getMapView().centerOn(TestApp.point("", 50.0, 14.0).getLocation());
		GetCoordinates screen = open(0, 50.0);
		// one degree west of the centre: 50° 0' N, 13° 0' E; touching a coordinate field makes them the input
		EditText lonDegrees = (EditText) screen.findViewById(1005);
		lonDegrees.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lonDegrees.setText("13");
		// an empty minutes field counts as 0
		((EditText) screen.findViewById(1006)).setText("");
		ArrayList<View> recount = new ArrayList<View>();
		// The recount button is found by its text, since the test uses no id for it.
		screen.getWindow().getDecorView().findViewsWithText(recount, screen.getString(R.string.recount),
				View.FIND_VIEWS_WITH_TEXT);
		recount.get(0).performClick();
		// The initial bearing from (50, 14) to (50, 13) on a sphere is atan2(sin(-1°)·cos 50°, sin
		// 50°·cos 50°·(1 − cos 1°)), which is about -89.6°. This is slightly north of due west.
		assertEquals(-89.6, Double.parseDouble(((EditText) screen.findViewById(1015)).getText().toString()), 0.1);
		// One degree of longitude at 50° latitude is about 111.32 km × cos 50° ≈ 71.5 km.
		assertEquals(71.5, Double.parseDouble(((EditText) screen.findViewById(1016)).getText().toString()), 0.5);
	}
}
