/*
 * Writes .poi databases byte by byte with PoiWriter and checks that PoiFile and PoiManager read
 * them back. poiFile lays out a header holding the file name, one class and one category with its
 * icon name, then the category's point index with raw double coordinates, then the point's record.
 * Stretches between start() and stop() are written with shifted bytes. The header is built twice:
 * once to measure its size, then with that size as the index offset and eight bytes more as the
 * data offset.
 */
package vodafone.menion.android.smartmaps.poi;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

/** Built-in .poi databases, written here the way PoiFile reads them. */
@RunWith(RobolectricTestRunner.class)
public class PoiFileTest {

	/** Little-endian writer; between start and stop each byte is shifted by the seed sequence. */
	static class PoiWriter {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		/**
		 * Reset to 1 by each start(), so every shifted stretch begins from the same sequence.
		 */
		private int seed;
		private boolean obfuscate;

		void start() {
			seed = 1;
			obfuscate = true;
		}

		void stop() {
			obfuscate = false;
		}

		void b(int v) {
			if (obfuscate) {
				// Adds the seed to the byte modulo 256, then advances the seed, letting the int
				// multiply wrap. For the first byte 5 after start(): 5 + 1 = 6, and the seed
				// becomes 1 * 214013 + 2531011 = 2745024.
				v = (v + seed) & 0xff;
				seed = seed * 214013 + 2531011;
			}
			out.write(v);
		}

		void i32(int v) {
			// Lowest byte first, for example 1000 is written as e8 03 00 00.
			for (int k = 0; k < 4; k++)
				b((v >> (8 * k)) & 0xff);
		}

		void i64(long v) {
			for (int k = 0; k < 8; k++)
				b((int) (v >> (8 * k)) & 0xff);
		}

		void str(String s) {
			byte[] x = s.getBytes(StandardCharsets.UTF_8);
			// A two-byte length, low byte first, of the UTF-8 byte count, not the char count:
			// "Sights" gives 06 00. Lengths above 65535 lose their high bits.
			b(x.length & 0xff);
			b(x.length >> 8);
			for (byte c : x)
				b(c & 0xff);
		}
	}

	/** One language, one class, one category with an icon and one point. */
	static byte[] poiFile(String fileName, String point, double easting, double northing, String info) {
		// Offsets do not change the header's size, since i32 always writes 4 bytes. Adding 8 skips
		// the index's two i32 values, so the data block starts at the coordinates, and point
		// offset 0 points there.
		int headerSize = header(fileName, 0, 0).out.size();
		PoiWriter w = header(fileName, headerSize, headerSize + 8);
		w.i32(1); // points in the category
		w.i32(0); // offset of the point from the data block
		// Coordinates are raw double bits, written outside any shifted stretch, easting first.
		w.i64(Double.doubleToLongBits(easting));
		w.i64(Double.doubleToLongBits(northing));
		w.start();
		w.b(5); w.b(0); w.b(7); w.b(0); // category class and category ids
		w.str(point);
		w.stop();
		w.start();
		w.str("");
		w.str(info);
		for (int i = 0; i < 4; i++)
			w.str("");
		w.i32(4); // rating
		for (int i = 0; i < 4; i++)
			w.str("");
		for (int i = 0; i < 3; i++)
			w.b(0); // empty notes, links and logs
		w.i64(0); // no image
		w.str("");
		w.stop();
		return w.out.toByteArray();
	}

	private static PoiWriter header(String fileName, int indexOffset, int dataOffset) {
		PoiWriter w = new PoiWriter();
		w.i32(0x494F5050);
		w.i32(15000);
		w.i32(dataOffset);
		w.b(1); w.b(0);
		w.b('n'); w.b('e');
		w.start();
		w.str(fileName);
		w.i32(0);
		w.i32(0);
		w.stop();
		w.i32(1); // classes
		w.start();
		w.str("Sights");
		w.i32(0);
		w.i32(0);
		w.stop();
		w.i32(1); // categories
		w.start();
		w.str("Castles");
		w.i32(indexOffset);
		w.i32(0);
		w.stop();
		w.i32(0);
		w.i32(1);
		w.str("castle");
		return w;
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		TestApp.fresh(tmp);
	}

	private File write(String name, byte[] data) throws Exception {
		File f = new File(FileUtils.rootDirectory + "poi/" + name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	@Test
	public void builtInDatabaseIsDecodedIntoClassCategoryAndPoint() throws Exception {
		Waypoint at = new Waypoint("x");
		android.location.Location l = new android.location.Location("test");
		l.setLatitude(49.939);
		l.setLongitude(14.188);
		at.setLocation(l, false);
		// The waypoint's cached grid values are written as easting and northing, so the reader's
		// conversion back must land within 2e-5 degrees of the start.
		PoiFile file = new PoiFile(write("cz.poi", poiFile("Czech", "Karlstejn", at.getCachedY(), at.getCachedX(), "Gothic castle")));

		assertEquals("Czech", file.getName());
		assertEquals("Sights", file.getStruct(0).getValue());
		PoiCategory castles = file.getStruct(0).getCategory(0);
		assertEquals("Castles", castles.getValue());
		assertEquals("castle", castles.getIconIdent());
		assertEquals(1, castles.getItemCount());

		Waypoint point = castles.getItems()[0];
		assertEquals("Karlstejn", point.getName());
		assertEquals(49.939, point.getLocation().getLatitude(), 2e-5);
		assertEquals(14.188, point.getLocation().getLongitude(), 2e-5);
		Waypoint full = castles.resolveWaypoint(point);
		assertEquals("Gothic castle", full.getParameter(11));
		assertEquals("4", full.getParameter(2));
		assertEquals("5", full.getParameter(0));
	}

	@Test
	public void aeroDatabaseNeedsTheLicence() throws Exception {
		write("cz.poi", poiFile("Czech", "Karlstejn", 3456000, 5535000, ""));
		// Two databases are written, but only the Czech one is listed, with its point count in the
		// title.
		write("aero.poi", poiFile("aero", "Runway", 3456000, 5535000, ""));
		Robolectric.buildActivity(MainSmartMaps.class).setup();

		PoiManager pm = AppContext.getPoiManager();
		assertEquals(1, pm.getSourceNames(false).size());
		assertEquals("Czech (1)", ((IconedListItem) pm.getSourceNames(false).get(0)).getTitle());
	}
}
