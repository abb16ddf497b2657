/*
 * Checks that Settings uses the same default SharedPreferences store that the Android settings
 * screen writes. Values put straight into the store are read back through Settings' typed getters.
 * A value set through Settings is then seen both by the store and by getLanguage.
 */
package vodafone.menion.android.smartmaps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		// Each test starts with AppContext pointing at Robolectric's application.
		AppContext.setApplication(RuntimeEnvironment.getApplication());
	}

	/** The settings screen writes the default preferences; both names of the store read them. */
	@Test
	public void readsWhatTheSettingsScreenStores() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit() finishes the write before it returns, so the reads below see all three values.
		prefs.edit().putString("KEY_S_UNITS_LENGTH", "2").putBoolean("KEY_B_FULLSCREEN", true)
				.putInt("KEY_I_TRACK_SHOW_TRACK_COLOR", 0xFF112233).commit();

		// list preferences keep their numbers as text
		assertEquals(2, Settings.getInt("KEY_S_UNITS_LENGTH", 0));
		assertTrue(Settings.getBoolean("KEY_B_FULLSCREEN", false));
		// The colour is stored as an int, unlike the length unit above, so getInt reads it without
		// any text conversion.
		assertEquals(0xFF112233, Settings.getInt("KEY_I_TRACK_SHOW_TRACK_COLOR", Settings.defaultTrackColor));

		// The next line reads the language straight from the same preferences, which shows that
		// setString writes to that store.
		Settings.setString("KEY_S_LANGUAGE", "en");
		assertEquals("en", prefs.getString("KEY_S_LANGUAGE", null));
		assertEquals("en", Settings.getLanguage());
	}
}
