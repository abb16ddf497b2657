/*
 * Reads the POI database format. initializeFile2 checks a signature, then reads a header, language
 * codes, localized names, offsets and the classes with their categories into structs. Waypoints
 * are read later from the data block at dataOffset. loadSimpleWaypoints2 reads positions and names
 * for a category's offset list and stores each entry's offset in timestamp; loadWaypoint2 then
 * reopens the file at that offset to read full details. Encoded sections are bracketed by
 * initDecryption and stopDecryption, which set the seed state that decode consumes byte by byte,
 * so bytes must be read in file order between them. Images come from a sibling .pop file that is
 * opened lazily.
 */
package vodafone.menion.android.smartmaps.poi;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;

public class PoiFile extends AbstractFile {

	/** language codes of all the languages in the file */
	public String[] langCodes;
	/** index offset */
	public int indexOffset;
	/** offset to the POI entries block */
	public int dataOffset;
	/** position based offset */
	public int positionOffset;
	/** creation date of the POI file - epoch in days */
	public int creationDays;

	/** decoding state */
	private int seed, multiplier;
	/**
	 * Set by initDecryption and cleared by stopDecryption. While it is false, decode leaves bytes
	 * unchanged, so coordinates, counts and offsets read outside a sequence pass through as
	 * stored.
	 */
	private boolean decrypting = false;

	public PoiFile(File file) {
		super(file);
	}

	/**
	 * Advance the decoder state.
	 */
	private void advanceSeed() {
		// Each step computes seed = seed * 214013 + multiplier with int wraparound. For example,
		// from seed 1 with multiplier 2531011 the next seed is 2745024.
		seed *= 214013;
		seed += multiplier;
	}

	@Override
	protected Bitmap loadImage(int index) {
		Bitmap bitmap;
		if (index == 0)
			bitmap = null;
		else {
			// The .pop file is opened once and reused. Its path replaces the extension of path, so
			// /sd/a.poi becomes /sd/a.pop. When that file is absent, a PopFile for an empty path
			// with no entries is cached, so every later lookup returns null without retrying.
			if (popFile == null) {
				File fileFile;
				String popFileS = path.substring(0, path.lastIndexOf(".")) + ".pop";
				fileFile = new File(popFileS);
				if (fileFile.exists())
					popFile = new PopFile(fileFile);
				else
					popFile = new PopFile(new File(""));
			}
			bitmap = popFile.getImage2(index);
		}
		return bitmap;
	}

	@Override
	protected Waypoint loadWaypoint2(String name, Waypoint waypoint) {
		BufferedInputStream data = null;
		try {
			byte[] byteBuffer = new byte[20 * 1024];

			data = new BufferedInputStream(new FileInputStream(new File(path)));
			// waypoint.timestamp holds the entry's offset relative to dataOffset, as stored by
			// loadSimpleWaypoints2.
			data.skip(dataOffset + (waypoint.timestamp));

			// The coordinates are read before initDecryption, so they bypass decoding; Y comes
			// before X.
			waypoint.setCachedY(readDouble(data));
			waypoint.setCachedX(readDouble(data));
			initDecryption(1);
			// The two tags that loadSimpleWaypoints2 discards are kept here under keys 0 and 1.
			waypoint.addParameter2(String.valueOf(readUnsignedShort(data)), 0);
			waypoint.addParameter2(String.valueOf(readUnsignedShort(data)), 1);
			waypoint.setName(readIndexedString2(data, byteBuffer));
			stopDecryption();

			initDecryption(1);
			// The attribute block restarts the decoder at seed 1, so it decodes independently of
			// the name block before it.
			readWaypointAttributes(waypoint, data, byteBuffer);
			stopDecryption();
			return waypoint;
		} catch (Exception e) {
			Logger.error("FilePoi", "loadWaypoint(" + name + ", " + waypoint + ")", e);
			// On error, the waypoint is returned with whatever fields were already set.
			return waypoint;
		} finally {
			StreamUtils.closeQuietly(data);
		}
	}

	@Override
	protected void initializeFile2(File file) {
		BufferedInputStream poiDB = null;
		try {
			poiDB = new BufferedInputStream(new FileInputStream(file), 8192);
			int arraySize = 0;
			byte[] byteBuffer = new byte[1024];

			// file signature
			if (readInt(poiDB) != 0x494F5050)
				return;
			// This point is reached only when the signature matched; a mismatch returns with
			// localizedNames null and structs empty. These header ints are read with decoding off.
			creationDays = readInt(poiDB);
			dataOffset = readInt(poiDB);
			arraySize = readUnsignedShort(poiDB);
			langCodes = new String[arraySize];
			for (int i = 0; i < arraySize; i++) {
				// Each language code is two raw bytes taken without decode, with their order
				// swapped: stored bytes 's','c' give "cs".
				poiDB.read(byteBuffer, 0, 2);
				char[] temp = { (char) byteBuffer[1], (char) byteBuffer[0] };
				String tmpStr = new String(temp);
				langCodes[i] = tmpStr;
			}
			localizedNames = new String[arraySize];
			// One decoding sequence covers all the localized names and the two offsets after them,
			// so none of these fields can be moved without breaking the decoding of the rest.
			initDecryption(1);
			for (int i = 0; i < arraySize; i++) {
				localizedNames[i] = readIndexedString2(poiDB, byteBuffer);
			}
			indexOffset = readInt(poiDB);
			positionOffset = readInt(poiDB);
			stopDecryption();
			int classCount = readInt(poiDB);

			for (int i = 0; i < classCount; i++) {
				// Each class, and then each of its categories, gets its own sequence from seed 1
				// over its per-language values, index and state. The counts, offsets and lengths
				// between these sequences are stored unencoded.
				PoiClass clazz = new PoiClass(this, arraySize);
				initDecryption(1);
				for (int j = 0; j < arraySize; j++) {
					clazz.values[j] = readIndexedString2(poiDB, byteBuffer);
				}
				clazz.index = readInt(poiDB);
				clazz.state = readInt(poiDB);
				stopDecryption();

				// load categories
				int categoryCount = readInt(poiDB);
				for (int j = 0; j < categoryCount; j++) {
					PoiCategory type = new PoiCategory(this, arraySize);
					initDecryption(1);
					for (int k = 0; k < arraySize; k++) {
						type.values[k] = readIndexedString2(poiDB, byteBuffer);
					}
					type.index = readInt(poiDB);
					type.state = readInt(poiDB);
					stopDecryption();

					int offset = readInt(poiDB);
					int length = readInt(poiDB);
					// Only the pair offset 0, length 1 is followed by an icon identifier string.
					// For any other pair, no further bytes are read for that category.
					if (offset == 0 && length == 1)
						type.iconIdent = readIndexedString2(poiDB, byteBuffer);

					clazz.categories.add(type);
				}

				structs.add(clazz);
			}

			return;
		} catch (Exception e) {
			// On an exception, the classes already added stay in structs.
			Logger.error("FilePoi", "initializeFile(" + path + ")", e);
			return;
		} finally {
			StreamUtils.closeQuietly(poiDB);
		}
	}

	@Override
	protected void decode(byte[] data, int start, int length) {
		// Subtracts the low byte of seed from each byte and advances the seed once per byte, so
		// each result depends on how many bytes have been decoded since initDecryption. With seed
		// 1, a first byte 0x42 becomes 0x41.
		if (decrypting) {
			for (int i = start; i < start + length; i++) {
				data[i] = (byte) (data[i] - seed & 0xff);
				advanceSeed();
			}
		}
	}

	@Override
	protected Waypoint[] loadSimpleWaypoints2(byte[] indexPositionInFile, PoiCategory category) {
		// The index holds one little-endian 4-byte offset per waypoint, relative to dataOffset and
		// ascending, because the stream only moves forward. pos tracks the current position so
		// each skip covers only the gap. For offsets 0 and 50 where the first name is "ab": pos
		// becomes 20 after the coordinates and tags, then 24 after the name, so the next skip is
		// 26.
		Waypoint[] wpts = new Waypoint[indexPositionInFile.length / 4];
		BufferedInputStream data = null;
		try {
			byte[] byteBuffer = new byte[1024];

			data = new BufferedInputStream(new FileInputStream(new File(path)), 512);
			data.skip(dataOffset);

			int pos = 0;
			for (int i = 0; i < indexPositionInFile.length; i += 4) {
				int index = BinaryUtils.readLittleEndian(indexPositionInFile, i, 4) - pos;
				long left = index;
				// Loops because skip may move fewer bytes than requested, and stops when no
				// progress is made.
				while (left > 0) {
					long skipped = data.skip(left);
					if (skipped <= 0)
						break;
					left -= skipped;
				}
				pos += index;

				Waypoint wpt = new Waypoint("");
				wpt.timestamp = pos;
				wpt.userData = category;

				wpt.setCachedY(readDouble(data));
				wpt.setCachedX(readDouble(data));
				// The 20 bytes are two 8-byte coordinates plus two 2-byte tags.
				pos += 20;
				initDecryption(1);
				// tag, tag2
				readUnsignedShort(data);
				readUnsignedShort(data);

				wpt.setName(readIndexedString2(data, byteBuffer));
				stopDecryption();
				// lastStringSize already includes the 2-byte length prefix.
				pos += lastStringSize;
				wpts[i / 4] = wpt;
			}
			return wpts;
		} catch (Exception e) {
			Logger.error("FilePoi", "loadSimpleWaypoints(" + indexPositionInFile + ", " + category
					+ ")", e);
			// Slots for entries not yet read stay null.
			return wpts;
		} finally {
			StreamUtils.closeQuietly(data);
		}
	}

	/**
	 * Start a new decoding sequence.
	 * 
	 * @param seed
	 *            the seed of the decoding sequence
	 */
	protected void initDecryption(int seed) {
		// multiplier = ((seed >> 16) + 1) * 2531011, with 1 substituted when the sum is 0; seed 1
		// gives 2531011. Every call in this class passes 1.
		this.seed = seed;
		multiplier = (seed >> 16) + 1;
		if (multiplier == 0)
			multiplier = 1;
		multiplier *= 2531011;
		decrypting = true;
	}

	/**
	 * Stops the decoding sequence; all the following data remain intact.
	 * 
	 * @see #initDecryption(int)
	 */
	protected void stopDecryption() {
		decrypting = false;
	}

	@Override
	public String toString() {
		String string = "";
		string += "FILE POI\n";
		// creationDays counts days since the epoch; 24L keeps the product in long milliseconds.
		string += "creationDate: " + new Date(creationDays * 24L * 3600 * 1000) + "\n";
		string += "dataOffset: " + dataOffset + "\n";
		// localizedNames has the same length as langCodes, because both are sized from arraySize.
		for (int i = 0; i < langCodes.length; i++) {
			string += "lang: " + langCodes[i] + "\n";
			string += "countryCode: " + localizedNames[i] + "\n";
		}
		string += "indexOffset: " + indexOffset + "\n";
		string += "positionBasedOffset: " + positionOffset + "\n";
		for (int i = 0; i < structs.size(); i++) {
			PoiClass cls = structs.get(i);
			string += "struct: " + cls.toString() + "\n";
		}

		return string;
	}

}
