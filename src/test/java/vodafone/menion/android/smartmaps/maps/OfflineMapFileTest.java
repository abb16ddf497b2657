package vodafone.menion.android.smartmaps.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileManager;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileType;
import vodafone.menion.android.smartmaps.maps.tiles.ImageRequest;
import vodafone.menion.android.smartmaps.maps.viewport.FileMapConfig;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapFileTest {

	// a 20 x 20 km S-42 sheet around Prague, 512 x 512 px in 2 x 2 tiles of 256 px
	static final double WEST = 3440000, EAST = 3460000, NORTH = 5560000, SOUTH = 5540000;

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = SmartMapsStorage.getFile("").getAbsolutePath() + "/";
	}

	/** A plain .mxo file: header, level records, no area, one key, trailer, then the tiles. */
	static File writeMxo(String name) throws Exception {
		return writeMxo(name, new int[] {10000});
	}

	static File writeMxo(String name, int[] levelIds) throws Exception {
		ByteBuffer b = ByteBuffer.allocate(600 + 80 * levelIds.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("OXLP".getBytes("US-ASCII")).putInt(432);
		byte[] header = new byte[432];
		ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		h.put(8, "guid".getBytes("US-ASCII"));
		h.position(72);
		h.put("Test".getBytes("UTF-16LE"));
		h.position(264);
		h.put("Base".getBytes("UTF-16LE"));
		h.putInt(416, levelIds.length).putInt(420, 80).putInt(424, 256).putInt(428, 256);
		b.put(header);
		int dataOffset = 8 + 432 + 80 * levelIds.length + 4 + 8 + 4;
		for (int i = 0; i < levelIds.length; i++) {
			byte[] record = new byte[80];
			ByteBuffer r = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
			r.putInt(8, levelIds[i]).putInt(12, 512).putInt(16, 512).putInt(20, 256).putInt(24, 256);
			r.putDouble(40, WEST).putDouble(48, NORTH).putDouble(56, EAST).putDouble(64, SOUTH);
			r.putInt(72, dataOffset);
			b.put(record);
		}
		b.putInt(0); // area points
		b.putInt(1).putInt(12345); // keys
		b.putInt(0); // trailer
		b.putInt(0); // shared image header
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB), "png", png);
		int tiles = dataOffset + 4 + 16;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(b.array(), 0, b.position());
		for (int i = 0; i < 4; i++) {
			out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(tiles + i * (2 + png.size())).array());
		}
		for (int i = 0; i < 4; i++) {
			out.write(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) png.size()).array());
			out.write(png.toByteArray());
		}
		File file = SmartMapsStorage.getFile("/maps/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(out.toByteArray());
		fos.close();
		return file;
	}

	@Test
	public void mapFileHeaderReachesIndexFieldsTransformAndTiles() throws Exception {
		MapFileType map = MapFileManager.openMapFile(writeMxo("prague.mxo"));

		assertNotNull(map);
		assertEquals("Test (Base)", map.getPath());
		assertEquals(0, map.getMinZoom());
		assertEquals(0, map.getMaxZoom());
		assertEquals(10000, map.getTileOffset(0));

		// the position of Prague on the sheet, through the same grid as the waypoints
		FileMapConfig level = map.getTileSet(0);
		PointDouble grid = FileMapLayer.locationToGeo(level.getProjection(), 50.09, 14.42);
		PointDouble pixel = level.getViewport().geoToPixel(grid);
		PointDouble expected = FileMapLayer.locationToGeo(Waypoint.projection, 50.09, 14.42);
		assertEquals((expected.x - WEST) / (EAST - WEST) * 512, pixel.x, 1);
		assertEquals((NORTH - expected.y) / (NORTH - SOUTH) * 512, pixel.y, 1);

		// the tile at column 1, row 0 decodes from the file
		ImageRequest tile = new ImageRequest("t", 256, 256, 0, 0);
		map.setTilePosition(tile, 1, 0);
		map.updateTile(tile);
		assertTrue(tile.loaded);
		assertNotNull(tile.bitmap);
		assertNotSame(MapImages.getUnknownProblemTile(), tile.bitmap);
	}

	@Test
	public void unlicensedMapStaysOutOfTheIndex() throws Exception {
		writeMxo("unlicensed.mxo");

		MapFileManager.initializeOfflineMaps2();

		assertEquals(0, MapFileManager.getMapsAroundScreen(5560000, 3440000, 5540000, 3460000, false).length);
	}

	@Test
	public void indexedMapsAreFoundByAreaAndPolygon() throws Exception {
		// an index as initializeOfflineMaps2 writes it for licensed maps: the sheet above with two
		// levels, and a second map whose bounds cover the point but whose area polygon does not
		File index = SmartMapsStorage.getFile("/cache/map/_storeMapFiles.dat");
		index.getParentFile().mkdirs();
		DataOutputStream dos = new DataOutputStream(new FileOutputStream(index));
		dos.writeInt(2);
		dos.writeUTF("sfsdsfsd");
		writeEntry(dos, "/maps/a.mpx", "Sheet (Base)", new int[] {10000, 20000}, new int[0]);
		// a triangle with its corners at the sheet's south-west, south-east and north-west
		writeEntry(dos, "/maps/b.mpx", "Other (Base)", new int[] {10000},
				new int[] {(int) SOUTH, (int) WEST, (int) SOUTH, (int) EAST, (int) NORTH, (int) WEST});
		dos.close();
		// the index is re-read when its time stamp changes
		index.setLastModified(1000000000000L);

		// near the sheet's south-west corner, inside the triangle: both maps
		MapEntry[] found = MapFileManager.getMapsAroundScreen(5545001, 3442000, 5545000, 3442001, false);
		// ordered by scale, then by file
		assertEquals(3, found.length);
		assertEquals("/maps/b.mpx", found[1].path);
		assertEquals(20000, found[2].distance);

		// in the sheet's north-east quarter, outside the triangle: the sheet's two levels
		found = MapFileManager.getMapsAroundScreen(5555001, 3455000, 5555000, 3455001, false);
		assertEquals(2, found.length);
		assertEquals("/maps/a.mpx", found[0].path);
		assertEquals(10000, found[0].distance);
		assertEquals(0, found[0].zoom);
		assertEquals(20000, found[1].distance);
		assertEquals(1, found[1].zoom);
		assertTrue(found[0].description.contains("(Base)"));

		// neighbouring maps are looked up at the shown level's scale only
		assertEquals(1, MapFileManager.getMapsInArea(5555001, 3455000, 5555000, 3455001, 20000).size());
	}

	/** An index listing one map file with the given level ids, as written for a licensed map. */
	public static void writeIndex(String path, int[] levels) throws Exception {
		writeIndex(path, "Test (Base)", levels);
	}

	public static void writeIndex(String path, String name, int[] levels) throws Exception {
		File index = SmartMapsStorage.getFile("/cache/map/_storeMapFiles.dat");
		index.getParentFile().mkdirs();
		DataOutputStream dos = new DataOutputStream(new FileOutputStream(index));
		dos.writeInt(2);
		dos.writeUTF("sfsdsfsd");
		writeEntry(dos, path, name, levels, new int[0]);
		dos.close();
		index.setLastModified(1100000000000L);
	}

	private static void writeEntry(DataOutputStream dos, String path, String name, int[] levels, int[] polygon)
			throws Exception {
		dos.writeUTF(path);
		dos.writeLong(0);
		dos.writeUTF(name);
		dos.writeDouble(39);
		dos.writeDouble(NORTH);
		dos.writeDouble(WEST);
		dos.writeDouble(SOUTH);
		dos.writeDouble(EAST);
		dos.writeInt(levels.length);
		for (int i = 0; i < levels.length; i++) {
			dos.writeInt(levels[i]);
			dos.writeUTF(String.valueOf(levels[i]));
		}
		dos.writeInt(polygon.length / 2);
		for (int i = 0; i < polygon.length; i++) {
			dos.writeInt(polygon[i]);
		}
	}
}
