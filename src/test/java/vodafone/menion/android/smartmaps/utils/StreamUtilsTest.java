/*
 * Checks StreamUtils' text forms against the units chosen in Settings. Each test writes a unit
 * setting and calls reloadUnits so the choice takes effect. It then checks distance, speed,
 * altitude and coordinate strings, and parses coordinates back. Colours are checked for a round
 * trip through the text form used in the config file.
 */
package vodafone.menion.android.smartmaps.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class StreamUtilsTest {

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
	}

	@Test
	public void distancesFollowTheChosenUnits() {
		Settings.setString("KEY_S_UNITS_LENGTH", "0");
		// reloadUnits follows every setString, because the tests expect the new unit to apply only
		// after it.
		StreamUtils.reloadUnits();
		assertEquals("850 m", StreamUtils.formatDistance(850, false));
		// With true, the unit is left off: 12340 m gives "12.34", and getDistanceUnit supplies
		// "km" separately.
		assertEquals("12.34", StreamUtils.formatDistance(12340, true));
		assertEquals("km", StreamUtils.getDistanceUnit(12340));
		// 10 m/s × 3.6 = 36.0 km/h.
		assertEquals("36.0 km/h", StreamUtils.formatSpeed(10, false));

		Settings.setString("KEY_S_UNITS_LENGTH", "1");
		StreamUtils.reloadUnits();
		// 2 × 1609.344 m is exactly 2 miles, so this gives "2.00 mi".
		assertEquals("2.00 mi", StreamUtils.formatDistance(2 * 1609.344, false));
		assertEquals("ft", StreamUtils.getAltitudeUnit());
	}

	@Test
	public void coordinatesAreWrittenAndReadInTheChosenFormat() {
		Settings.setString("KEY_S_UNITS_COORDINATES", "wgs2");
		StreamUtils.reloadUnits();
		// 50.5° becomes 50° plus 0.5 × 60 = 30.000 minutes. -14.1 becomes W, 14° plus 0.1 × 60 =
		// 06.000 minutes.
		assertEquals("N 50° 30.000'", StreamUtils.formatLatitude(50.5));
		assertEquals("W 14° 06.000'", StreamUtils.formatLongitude(-14.1));
		assertEquals(50.5, StreamUtils.parseCoordinate("N 50 30.000"), 1e-9);
		// Degrees, minutes and seconds: 12 + 30/60 + 36/3600 = 12.51, made negative because of the
		// S.
		assertEquals(-12.51, StreamUtils.parseCoordinate("S 12 30 36"), 1e-9);
		// A comma is accepted as the decimal separator.
		assertEquals(49.25, StreamUtils.parseCoordinate("49,25"), 1e-9);
		assertEquals(50.5, StreamUtils.parseCoordinate(StreamUtils.formatLatitude(50.5)), 1e-9);
		// pages give "N 50° 30.000": the number a word starts with counts
		assertEquals(50, StreamUtils.parseInt("50°"));
		assertEquals(0, StreamUtils.parseInt("N"));
	}

	@Test
	public void coloursSurviveTheConfigFile() {
		// The 0x80 alpha survives the round trip, and a six-digit colour such as #00FF00 gets full
		// alpha FF.
		assertEquals(0x80FF0000, StreamUtils.parseColor(StreamUtils.formatColor(0x80FF0000)));
		assertEquals(0xFF00FF00, StreamUtils.parseColor("#00FF00"));
	}
}
