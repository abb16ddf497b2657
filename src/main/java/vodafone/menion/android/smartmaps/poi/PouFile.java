/*
 * Reads .pou POI files. initializeFile2 turns the 528-byte header into one PoiClass holding one
 * PoiCategory, loadSimpleWaypoints2 turns the point table after the header into light waypoints
 * with id, position and name, and loadWaypoint2 later fills in one waypoint's full record. Each
 * point id is also the byte offset of that point's record, which both name and full loading seek
 * to. The row size depends on the version that initializeFile2 reads from the header.
 */
package vodafone.menion.android.smartmaps.poi;

import android.graphics.Bitmap;
import android.location.Location;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocacheTypes;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * The file to hold POI sources (.pou)<br>
 * <br>
 * 1. file header (528 bytes):<br>
 * file marker - 4 bytes<br>
 * version - 4 bytes<br>
 * countryCodeUnicode - 128 bytes<br>
 * poiClassNameUnicode - 128 bytes<br>
 * categoryNameUnicode - 128 bytes<br>
 * categoryIconIdentUnicode - 128 bytes<br>
 * count of POI points (at offset 524) - 4 bytes<br>
 * <br>
 * 2. POI point item<br>
 * Point timestamp id - 4 bytes<br>
 * Y coordinates (latitude) or latitude in DOUBLE format - 4 or 8 bytes<br>
 * X coordinates (longitude) or longitude in DOUBLE format - 4 or 8 bytes<br>
 */
public class PouFile extends AbstractFile {

	/** version of this POI file format */
	protected int version;

	/**
	 * Constructor for PoiFile variables
	 */
	public PouFile(File file) {
		super(file);
	}

	/**
	 * Reads the whole fixed header at once. If the marker does not match, it returns early and
	 * neither the version nor the class structure is set.
	 */
	@Override
	protected void initializeFile2(File file) {
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file), 1024);
			byte[] buffer = new byte[528];
			bis.read(buffer, 0, 528);

			if (BinaryUtils.readLittleEndian(buffer, 0, 4) != 1430868048)
				return;
			version = BinaryUtils.readLittleEndian(buffer, 4, 4);
			localizedNames = new String[1];
			// Bytes 8 to 135 hold the country code as UTF-16, which becomes the only localized
			// name. The class name follows at 136, the category name at 264 and the icon ident at
			// 392, each 128 bytes.
			localizedNames[0] = BinaryUtils.readUtf16String(buffer, 8, 128);

			// PoiClass ident
			PoiClass poiClass = new PoiClass(this, 1);
			poiClass.values[0] = BinaryUtils.readUtf16String(buffer, 136, 128);

			// first category PoiCategory
			PoiCategory category = new PoiCategory(this, 1);
			category.values[0] = BinaryUtils.readUtf16String(buffer, 264, 128);
			category.iconIdent = BinaryUtils.readUtf16String(buffer, 392, 128);
			category.setKey(StreamUtils.getFileNameKey(path));

			poiClass.categories.add(category);
			structs.add(poiClass);

			// offset of the count of POI points in the file
			category.index = 524;

		} catch (Exception e) {
			Logger.error("FilePou", "initializeFile(" + path + ")", e);
		} finally {
			StreamUtils.closeQuietly(bis);
		}
	}

	@Override
	protected void decode(byte[] buffer, int offset, int length) {
		// nothing to do here
	}

	@Override
	protected Bitmap loadImage(int index) {
		// .pou files cannot load pictures
		return null;
	}

	/**
	 * offsets is used only for its length, with 4 bytes standing for one expected point, so 12
	 * bytes of offsets allow at most 3 waypoints.
	 */
	@Override
	protected Waypoint[] loadSimpleWaypoints2(byte[] offsets, PoiCategory cat) {
		BufferedInputStream bis = null;
		ArrayList<Waypoint> pois = new ArrayList<Waypoint>();
		try {
			if (offsets.length == 0)
				return new Waypoint[0];

			File file = new File(path);
			if (!file.exists())
				return new Waypoint[0];
			bis = new BufferedInputStream(new FileInputStream(file), 1024);

			byte[] buffer = new byte[528];
			bis.read(buffer);

			// The point count is at byte 524. A negative count, or one above 20000, gives an empty
			// array.
			int objectsInFile = BinaryUtils.readLittleEndian(buffer, 524, 4);
			if (objectsInFile < 0 || objectsInFile > 20000)
				return new Waypoint[0];
			// A version 1 row is a 4-byte id plus two 4-byte ints (12 bytes). A version 2 row is
			// the id plus two 8-byte doubles (20 bytes), so 3 version 2 points read a 60-byte
			// table.
			int ipoiSize = version == 1 ? 12 : version == 2 ? 20 : 0;
			buffer = new byte[objectsInFile * ipoiSize];
			bis.read(buffer);

			Logger.debug("FilePou", "loadSimpleWaypoints(), file:" + file.getName() + ", objectsInFile:" + objectsInFile + ", haveToBe:" + offsets.length / 4);

			// every row has to contain ID (int as timestamp), X, Y (each int or double) -> to put into ArrayList!!!
			int wptsInArray = 0;
			for (int i = 0; i < objectsInFile; i++) {
				int id = BinaryUtils.readLittleEndian(buffer, i * ipoiSize, 4);
				// A zero id marks an empty row, which is skipped and not counted.
				if (id != 0) {
					Waypoint wpt = new Waypoint("");
					wpt.timestamp = id;
					wpt.userData = cat;
					if (version == 1) {
						wpt.setCachedY(BinaryUtils.readLittleEndian(buffer, (i * ipoiSize) + 4, 4));
						wpt.setCachedX(BinaryUtils.readLittleEndian(buffer, (i * ipoiSize) + 8, 4));
					} else if (version == 2) {
						Location loc = new Location("FilePou");
						loc.setLatitude(BinaryUtils.readLittleEndianDouble(buffer, (i * ipoiSize) + 4, 8));
						loc.setLongitude(BinaryUtils.readLittleEndianDouble(buffer, (i * ipoiSize) + 12, 8));
						wpt.setLocation(loc, false);
					}
					// The id doubles as the byte offset of the name, so every point opens the file
					// again to read its name.
					loadName2(wpt, id, path);

					// Only as many waypoints as offsets announce are kept; any further rows are
					// logged and dropped.
					if (wptsInArray < offsets.length / 4) {
						pois.add(wpt);
						wptsInArray++;
					} else {
						Logger.warn("FilePou", "Error in FilePou, more items in file than have to be!!!");
					}
				}
			}
		} catch (Exception e) {
			Logger.error("FilePou", "loadSimpleWaypoints(" + offsets + ", " + cat + ")", e);
		} finally {
			StreamUtils.closeQuietly(bis);
		}

		// transform list to the array of waypoints
		Waypoint[] array = new Waypoint[pois.size()];
		// Waypoints collected before an exception are still returned.
		pois.toArray(array);
		return array;
	}

	/**
	 * styleName is the file path. The stream skips to the waypoint's timestamp, which is the same
	 * offset its name came from.
	 */
	@Override
	protected Waypoint loadWaypoint2(String styleName, Waypoint wpt) {
		BufferedInputStream bis = null;
		try {
			byte[] buffer = new byte[40960];
			File file = new File(styleName);
			bis = new BufferedInputStream(new FileInputStream(file), 20480);
			bis.skip(wpt.timestamp);
			wpt.setName(readIndexedString2(bis, buffer));
			readWaypointAttributes(wpt, bis, buffer);

			// If parameter 10 contains "Nazev: GC", the geocache is parsed from the parameters and
			// no extra blocks are read.
			if (wpt.getParameter(Integer.valueOf(10)) != null && wpt.getParameter(Integer.valueOf(10)).contains("Nazev: GC")) {
				wpt.geocache = GeocacheTypes.parseGeocache(wpt);
			} else {
				// read extra data blocks while their type is known
				do {
					bis.read(buffer, 0, 4);
				} while (loadExtraData2(BinaryUtils.readLittleEndian(buffer, 0, 4), wpt, bis, buffer));
			}
		} catch (Exception e) {
			Logger.error("FilePou", "loadWaypoint(" + styleName + ", " + wpt.getName() + ")", e);
		} finally {
			StreamUtils.closeQuietly(bis);
		}
		return wpt;
	}

	/**
	 * Opens a fresh stream, skips to offset and reads the indexed string there. If reading fails,
	 * the error is logged and the name stays unchanged.
	 */
	private void loadName2(Waypoint wpt, int offset, String path) {
		FileInputStream fis = null;
		try {
			byte[] buffer = new byte[1024];
			File file = new File(path);
			fis = new FileInputStream(file);
			fis.skip(offset);
			wpt.setName(readIndexedString2(fis, buffer));

		} catch (Exception e) {
			Logger.error("FilePou", "loadName(" + wpt.getName() + ", " + offset + ", " + path + ")", e);

		} finally {
			StreamUtils.closeQuietly(fis);

		}
	}

	/**
	 * Type 10001 is a 4-byte length followed by that many bytes of geocache data, and returning
	 * true makes the caller read the next type. Any other type, or a read failure, returns false
	 * and ends the loop.
	 */
	private boolean loadExtraData2(int type, Waypoint wpt, BufferedInputStream bis, byte[] buffer) {
		switch (type) {
		case 10001:
			try {
				bis.read(buffer, 0, 4); // size
				int length = BinaryUtils.readLittleEndian(buffer, 0, 4);

				byte[] buf = new byte[length];
				bis.read(buf);

				wpt.geocache = GeocacheTypes.parseExtraData(buf);
				return true;
			} catch (Exception e) {
				Logger.error("FilePou", "loadExtraData(" + type + ", " + wpt.getName() + ", " + bis + ", " + buffer.length + ")", e);
			}
			break;
		}
		return false;
	}

	@Override
	public String toString() {
		String toString = "FILE POI\n";
		toString += "version: " + version + "\n";
		toString += "countryCode: " + localizedNames[0] + "\n";
		for (int i = 0; i < structs.size(); i++) {
			toString += "struct: " + structs.get(i).toString() + "\n";
		}
		return toString;
	}
}
