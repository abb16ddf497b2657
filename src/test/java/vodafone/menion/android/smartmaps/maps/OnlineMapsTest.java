/*
 * Tests the online map catalogue and TileCache without a network. A catalogue XML is written to
 * the cache file that OnlineMapManager.initialize2 reads, so zoom steps can run across a parent
 * map's levels into its child map and back. Map tiles are written to the online tile cache with
 * set modification times, to show that in offline mode TileCache serves a recent tile and gives
 * the shared unknown tile for an old one. Both tests set FileUtils.rootDirectory in setUp so that
 * every path points into test storage.
 */
package vodafone.menion.android.smartmaps.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.maps.tiles.ImageRequest;
import vodafone.menion.android.smartmaps.maps.tiles.TileCache;
import vodafone.menion.android.smartmaps.settings.MapDisplaySettings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.DeviceInfo;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

@RunWith(RobolectricTestRunner.class)
public class OnlineMapsTest {

	/**
	 * Two maps, each with two zoom levels. evropa-auto names evropa as its parent, which lets a
	 * zoom step past the last level of evropa move into it.
	 */
	static final String CATALOGUE = "<mapList lastUpdate=\"1 Jan 2010 00:00:00 GMT\">"
			+ map("evropa", null, "5000.0", "-1862525.00", "8113232.00", "2857475.00", "3133232.00")
			+ map("evropa-auto", "evropa", "250.0", "-1864870.00", "8115617.00", "2853630.00", "3134867.00")
			+ "</mapList>";

	/**
	 * Builds one map element. Zoom 0 has a 4 x 4 grid of 250 px tiles and zoom 1 has an 8 x 8
	 * grid, both over the same bounds and with the same mppx. The parentId attribute is left out
	 * when parent is null.
	 */
	static String map(String id, String parent, String mppx, String tlx, String tly, String brx, String bry) {
		return "<map id=\"" + id + "\" mapName=\"" + id + "\" map_tl_x=\"" + tlx + "\" map_tl_y=\"" + tly
				+ "\" map_br_x=\"" + brx + "\" map_br_y=\"" + bry + "\" minZoom=\"0\" maxZoom=\"1\""
				+ (parent == null ? "" : " parentId=\"" + parent + "\"") + " payed=\"0\">"
				+ "<zoom id=\"0\" mppx=\"" + mppx + "\"><zoomJsInfo tileW=\"250\" tileH=\"250\" countX=\"4\" countY=\"4\""
				+ " topLeftX=\"" + tlx + "\" topLeftY=\"" + bry + "\" bottomRightX=\"" + brx + "\" bottomRightY=\"" + tly
				+ "\" ratio=\"40000000\"/></zoom>"
				+ "<zoom id=\"1\" mppx=\"" + mppx + "\"><zoomJsInfo tileW=\"250\" tileH=\"250\" countX=\"8\" countY=\"8\""
				+ " topLeftX=\"" + tlx + "\" topLeftY=\"" + bry + "\" bottomRightX=\"" + brx + "\" bottomRightY=\"" + tly
				+ "\" ratio=\"20000000\"/></zoom></map>";
	}

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = SmartMapsStorage.getFile("").getAbsolutePath() + "/";
	}

	private static OnlineMapManager loadCachedCatalogue() throws Exception {
		// The file name is StreamUtils.hashName of the catalogue request URL. The manager finds
		// the cached catalogue by that name, so the URL here has to match the one the manager uses
		// character for character.
		File cached = SmartMapsStorage.getFile("/cache/map/" + StreamUtils.hashName(
				"http://maps.example/omsmap/servlets/mapservice?ident=client&action=mapdef&tilesplit=1"));
		cached.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(cached);
		fos.write(CATALOGUE.getBytes("UTF-8"));
		fos.close();

		OnlineMapManager manager = OnlineMapManager.getInstance();
		// initialize2 has to run after the cached file is written, or the manager would find no
		// catalogue to load.
		manager.initialize2();
		return manager;
	}

	@Test
	public void catalogueZoomStepsThroughTheLevelsThenToTheChildMapAndBack() throws Exception {
		OnlineMapManager manager = loadCachedCatalogue();
		AppContext.setMainSmartMaps(Robolectric.buildActivity(MainSmartMaps.class).get());
		MapContentController map = new MapContentController();
		AppContext.setMapView(map);
		OnlineMap europe = manager.getMapById("evropa");
		// The map starts at its first level, so the first zoom step stays inside evropa.
		europe.setZoomLevel(europe.getFirstScale());
		// There is no location, so the map is shown without centring on a point.
		map.setFileMap(europe, null);

		map.zoomIn2();
		assertSame(europe, ((FileMapLayer) map.getMapSource()).getCurrentManager());
		assertEquals(1, map.getMapSource().getZoom());
		// Level 1 is the last level of evropa, so the next zoom in switches to the child map,
		// found through getMapByParentId, at its level 0.
		map.zoomIn2();
		assertSame(manager.getMapByParentId("evropa"), ((FileMapLayer) map.getMapSource()).getCurrentManager());
		assertEquals(0, map.getMapSource().getZoom());
		// Zooming out from the child's first level goes back to the parent at its last level.
		map.zoomOut2();
		assertSame(europe, ((FileMapLayer) map.getMapSource()).getCurrentManager());
		assertEquals(1, map.getMapSource().getZoom());
	}

	@Test
	public void freshDiskTileIsServedAndStaleOneIsNotInOfflineMode() throws Exception {
		// Turns on offline mode for online maps for this test. The flag is a static field.
		MapDisplaySettings.offlineModeForOnlineMaps = true;
		TileCache cache = new TileCache();
		// One tile is an hour old and the other four days old. The cut-off for serving a tile
		// offline lies between these two ages.
		ImageRequest fresh = diskTile("http://maps.example/fresh.png", System.currentTimeMillis() - 3600000L);
		ImageRequest stale = diskTile("http://maps.example/stale.png", System.currentTimeMillis() - 4 * 86400000L);
		ArrayList requests = new ArrayList();
		requests.add(fresh);
		requests.add(stale);

		// TileCache loads requests in the background, so the test polls the loaded flags every 50
		// ms for up to 10 s.
		cache.addNewRequests(requests);
		long end = System.currentTimeMillis() + 10000;
		while ((!fresh.loaded || !stale.loaded) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}

		assertTrue(fresh.loaded);
		assertNotSame(MapImages.getUnknownTile(), fresh.bitmap);
		assertNotNull(fresh.bitmap);
		assertTrue(stale.loaded);
		// The old tile is still marked as loaded, but it gets the shared unknown-tile bitmap in
		// place of the image on disk.
		assertSame(MapImages.getUnknownTile(), stale.bitmap);
	}

	/**
	 * Writes a valid 8 x 8 PNG to the path that TileCache uses for this URL, which is the hashed
	 * URL under /cache/map/online/. The bytes are passed through DeviceInfo.xorImage first, the
	 * form in which the cache expects stored tiles. The file's modification time then sets the
	 * tile's age.
	 */
	private ImageRequest diskTile(String url, long modified) throws Exception {
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		File file = SmartMapsStorage.getFile("/cache/map/online/" + StreamUtils.hashName(url));
		file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(DeviceInfo.xorImage(png.toByteArray()));
		fos.close();
		file.setLastModified(modified);
		// The request holds only the URL and a size. The cache finds the file on disk from the
		// URL.
		return new ImageRequest(url, 256, 256, 0, 0);
	}
}
