/*
 * Checks how PoiManager and PoiStickManager handle user .pou files. setUp starts from a fresh
 * folder and calls releaseDatabases. It then writes a .pou file with one point into the poi folder
 * before building the main activity, so the manager sees the file at start-up. The first test
 * follows that file from listing through map display and config output to deletion; the second
 * checks the sticky guide files.
 */
package vodafone.menion.android.smartmaps.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class PoiManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path;

	@Before
	public void setUp() {
		TestApp.fresh(tmp);
		PoiStickManager.releaseDatabases();
		path = FileUtils.rootDirectory + "poi/trips-castles-visited.pou";
		PouFileWriter.createEmptyPouFile2(path, "Trips", "Castles", "Visited", "castle");
		PouFileWriter.addWaypoint2(path, TestApp.point("Karlstejn", 49.939, 14.188));
		Robolectric.buildActivity(MainSmartMaps.class).setup();
	}

	@Test
	public void userPouFileIsListedShownOnTheMapAndWrittenToTheConfig() {
		PoiManager pm = AppContext.getPoiManager();
		assertEquals("Trips (1)", ((IconedListItem) pm.getSourceNames(true).get(0)).getTitle());
		// Looks the category up by the file's path, which is also the key later used for removal.
		PoiCategory visited = pm.findPoiByPath(path);
		assertEquals(1, visited.getItemCount());

		// The id joins source, class and category with '#'; applying it makes the category
		// available and puts it on the map.
		pm.applyConfig("Trips (user)#Castles#Visited", 2, true);
		assertTrue(visited.isAvailable());
		assertNotNull(AppContext.getMapItemManager().getItem(visited.getKey()));
		// the POI part of config/smartmaps.cfg, a whole file shown with icons and names
		assertEquals("<POIInMap enable=\"1\" id=\"Trips (user)\" showicon=\"1\" showname=\"1\"/>\n",
				PoiManager.getCurrentMapName());

		// Hiding is stored in KEY_B_MAP_POI_ITEMS_HIDE; it is switched back on before the file is
		// removed.
		pm.setPoiVisible(false);
		assertTrue(Settings.getBoolean("KEY_B_MAP_POI_ITEMS_HIDE", false));
		pm.setPoiVisible(true);

		// With true the file is deleted from disk, and the manager no longer finds or lists it.
		pm.removeFile(path, true);
		assertFalse(new File(path).exists());
		assertNull(pm.findPoiByPath(path));
		assertEquals(0, pm.getSourceNames(true).size());
	}

	@Test
	public void stickyGuideFileKeepsOnlyTheNewestMarker() {
		PoiStickManager.initialize();
		// Four sticky files, indices 0 to 3, exist after initialize.
		for (int i = 0; i < 4; i++)
			assertTrue(new File(PoiStickManager.getFilePath(i)).exists());
		// sticky files are not user sources
		assertEquals(1, AppContext.getPoiManager().getSourceNames(true).size());

		assertTrue(PouFileWriter.addWaypointToStickDb2(TestApp.point("Meet here", 50.0, 14.0), 0));
		// A second point at the same place is refused, while a point elsewhere replaces the
		// marker, so the category still holds one item.
		assertFalse(PouFileWriter.addWaypointToStickDb2(TestApp.point("Same place", 50.0, 14.0), 0));
		assertTrue(PouFileWriter.addWaypointToStickDb2(TestApp.point("Later", 50.5, 14.5), 0));

		PoiCategory guide = PoiStickManager.getDatabase(0).getStruct(0).getCategory(0);
		assertEquals(1, guide.getItemCount());
		assertEquals("Later", guide.getItems()[0].getName());
		assertNotNull(AppContext.getMapItemManager().getItem(guide.getKey()));
	}
}
