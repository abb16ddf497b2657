/*
 * Checks that loading an XML config file from the app's storage folder turns its attributes into
 * stored settings and into FileConfig's zoom and default position. The test points AppContext at
 * Robolectric's application and creates the storage root. It then writes a file with one attribute
 * per setting, calls loadConfigFile2 and reads each value back, either through Settings' typed
 * getters or through FileConfig's static fields.
 */
package vodafone.menion.android.smartmaps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;

@RunWith(RobolectricTestRunner.class)
public class FileConfigTest {

	@Test
	public void configFileAttributesBecomeSettings() throws Exception {
		// This runs before any storage call, so the calls below work against Robolectric's
		// application.
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		assertTrue(FileUtils.createRootDirectory("SmartMaps"));
		File cfg = SmartMapsStorage.getFile("/config/smartmaps.cfg");
		// FileOutputStream throws FileNotFoundException when the folder is missing, so the config
		// folder is made first.
		cfg.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cfg);
		// The file holds flags as "0"/"1", the colour as #AARRGGBB text, the size factor as a
		// float, and Position as an x,y pair.
		out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<SmartMapsSettings\n"
				+ "    CenterGPS=\"0\"\n    DoubleSize=\"1\"\n    MainColor=\"#FF00FF00\"\n"
				+ "    MultipleSize=\"3.0\"\n    Language=\"en\"\n    MenuShowImages=\"0\"\n    MenuShowText=\"1\"\n"
				+ "    Position=\"458384.0,5547510.0\"\n    Zoom=\"5\"\n>\n</SmartMapsSettings>").getBytes("UTF-8"));
		out.close();

		FileConfig.loadConfigFile2();

		// Each default passed is the opposite of the expected value, so an assertion passes only
		// if the file's value was stored. CenterGPS="0" gives false and DoubleSize="1" gives true.
		assertFalse(Settings.getBoolean("KEY_B_MAP_CENTERING", true));
		assertTrue(Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false));
		assertEquals(0xFF00FF00, Settings.getInt("KEY_S_MENU_SHOW_MENU_MAIN_COLOR", 0));
		assertEquals(3.0f, Settings.getFloat("KEY_B_MAP_MULTIPLE_SIZED", 0f), 0);
		assertEquals("en", Settings.getLanguage());
		// The two menu flags in the file (images "0", text "1") are expected to end up as button
		// style "1".
		assertEquals("1", Settings.getString("KEY_S_MAIN_MENU_SHOW_BUTTONS_STYLE", ""));
		assertEquals(5, FileConfig.zoom);
		// Position "458384.0,5547510.0" is split at the comma into x and then y.
		assertEquals(458384.0, FileConfig.defaultPosition.x, 0.01);
		assertEquals(5547510.0, FileConfig.defaultPosition.y, 0.01);
	}
}
