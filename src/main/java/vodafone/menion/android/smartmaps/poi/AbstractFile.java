/*
 * Reads a binary POI file whose layout a subclass parses in initializeFile2, which the constructor
 * calls only when the file exists. The protected read helpers take fixed-size little-endian values
 * and length-prefixed strings from a stream. Every raw byte first goes through the subclass's
 * decode, so the subclass decides whether and how bytes are transformed. Parsed classes are stored
 * in structs, whose categories feed getItems and countItems. readWaypointAttributes reads a fixed
 * sequence of detail fields into a Waypoint. The fixed-size scratch buffers are static, so all
 * instances share them.
 */
package vodafone.menion.android.smartmaps.poi;

import android.graphics.Bitmap;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;

public abstract class AbstractFile {

	/* languageIndex - index of localizedNames */
	private static byte[] byteBuffer;
	/**
	 * These scratch buffers, together with byteBuffer, are each sized to one value width and are
	 * overwritten by every read call of that width.
	 */
	private static byte[] shortBuffer;
	private static byte[] intBuffer;
	private static byte[] longBuffer;
	private static byte[] doubleBuffer;

	/**
	 * Set once in the static initializer: 1 when the settings language is "cs", otherwise 0.
	 * getName uses it to pick from localizedNames.
	 */
	public static int languageIndex;
	public String path;

	/* classes in the file */
	public ArrayList<PoiClass> structs;

	/* help variables */
	protected int lastStringSize;
	/**
	 * Holds one name per language, in file order; the subclass fills it during initializeFile2.
	 */
	public String[] localizedNames;

	/* help file for loading images */
	protected PopFile popFile;

	static {
		if (Settings.getLanguage().equals("cs"))
			languageIndex = 1;
		else
			languageIndex = 0;

		byteBuffer = new byte[1];
		shortBuffer = new byte[2];
		intBuffer = new byte[4];
		longBuffer = new byte[8];
		doubleBuffer = new byte[8];
	}

	/**
	 * initializeFile2 runs inside this constructor, before any subclass field initializers
	 * execute, so those initializers assign their values after parsing has finished.
	 */
	public AbstractFile(File file) {
		path = file.getAbsolutePath();
		structs = new ArrayList();
		// A missing file leaves structs empty and localizedNames null.
		if (file.exists())
			initializeFile2(file);
	}

	/**
	 * Write string array - if array is null, 1 byte is saved (0) else whole
	 * array is saved
	 */
	public static void writeStringArray2(DataOutputStream data, String[] array) {
		try {
			if (array == null) {
				data.write(0);
				return;
			}
			// The count is written with write(int), so only its low 8 bits are stored; for
			// example, 300 elements write 44. A null array writes 0, the same as an empty one, and
			// readStringArray turns 0 back into null.
			data.write(array.length);
			for (int i = 0; i < array.length; i++) {
				String string = array[i];
				BinaryUtils.writeString2(data, string);
			}
		} catch (Exception e) {
			// Failures are logged and swallowed, so a caller cannot tell that a write was partial.
			Logger.error("FilePAbstract", "writeStringArray(" + data + ", " + array + ")", e);
		}
	}

	/**
	 * Each read helper fills its buffer, runs decode over it, and then assembles the value. On
	 * IOException it logs the error and returns 0.
	 */
	protected int readUnsignedByte(InputStream input) {
		int value = 0;
		try {
			input.read(byteBuffer);
			decode(byteBuffer, 0, 1);
			value = BinaryUtils.readLittleEndian(byteBuffer, 0, 1);
		} catch (IOException e) {
			Logger.error("FilePAbstract", "readInt2(" + input + ")", e);
		}
		return value;
	}

	protected abstract Bitmap loadImage(int index);

	/**
	 * Falls back to the first name when the file holds fewer languages than languageIndex
	 * requires. For example, a single-language file with languageIndex 1 returns
	 * localizedNames[0]. localizedNames must already be set by initializeFile2.
	 */
	public String getName() {
		if (localizedNames.length <= languageIndex)
			return localizedNames[0];
		return localizedNames[languageIndex];
	}

	/**
	 * Reads a decoded 2-byte length, then that many decoded bytes as text in the platform default
	 * charset. lastStringSize records the bytes consumed, the length plus the 2-byte prefix, so
	 * "abc" gives 5. When the length exceeds the caller's buffer, the text is skipped and "" is
	 * returned. The byteBuffer parameter shadows the static field.
	 */
	protected String readIndexedString2(InputStream input, byte[] byteBuffer) {
		String value = "";
		int length = 0;
		try {
			input.read(byteBuffer, 0, 2);
			decode(byteBuffer, 0, 2);
			length = BinaryUtils.readLittleEndian(byteBuffer, 0, 2);
			if (length > byteBuffer.length) {
				input.skip(length);
			} else {
				input.read(byteBuffer, 0, length);
				decode(byteBuffer, 0, length);
				lastStringSize = length + 2;
				value = new String(byteBuffer, 0, length);
			}
		} catch (Exception e) {
			Logger.error("FilePAbstract", "readIndexedString(" + input + ", " + byteBuffer.length
					+ "), textLength:" + length, e);
		}
		return value;
	}

	protected abstract Waypoint loadWaypoint2(String name, Waypoint waypoint);

	/**
	 * Called from the AbstractFile constructor when the file exists; what it fills in is later
	 * used by getName, getItems and countItems.
	 */
	protected abstract void initializeFile2(File file);

	/**
	 * Loads additional POI waypoint attributes.
	 */
	protected void readWaypointAttributes(Waypoint waypoint, InputStream input, byte[] byteBuffer) {
		// Fields are read in a fixed order that must match the file layout: six strings under keys
		// 10 to 15, an int rating under 2, four strings under 16, 19, 17 and 18, three string
		// arrays, an image index and a final string under 3.
		waypoint.addParameter2(readIndexedString2(input, byteBuffer), 10);
		waypoint.addParameter2(readIndexedString2(input, byteBuffer), 11);
		waypoint.addParameter2(readIndexedString2(input, byteBuffer), 12);
		waypoint.addParameter2(readIndexedString2(input, byteBuffer), 13);
		waypoint.addParameter2(readIndexedString2(input, byteBuffer), 14);
		waypoint.addParameter2(readIndexedString2(input, byteBuffer), 15);
		// The rating is stored as its decimal text, so 4 becomes "4".
		String rating = String.valueOf(readInt(input));
		if (StreamUtils.textLength(rating) != 0)
			waypoint.addParameter2(rating, 2);
		waypoint.addParameter2(readIndexedString2(input, byteBuffer), 16);
		waypoint.addParameter2(readIndexedString2(input, byteBuffer), 19);
		waypoint.addParameter2(readIndexedString2(input, byteBuffer), 17);
		waypoint.addParameter2(readIndexedString2(input, byteBuffer), 18);
		waypoint.setNotes(readStringArray(input, byteBuffer));
		waypoint.setLinks(readStringArray(input, byteBuffer));
		waypoint.setLogs(readStringArray(input, byteBuffer));
		// readLong returns the 8-byte value as an int. In PoiFile, an index of 0 produces no
		// image.
		waypoint.setImage(loadImage(readLong(input)));
		waypoint.addParameter2(readIndexedString2(input, byteBuffer), 3);
	}

	/**
	 * Decodes in place bytes read from the underlying binary file.
	 * 
	 * @param buffer
	 *            a byte buffer to be decoded
	 * @param startIndex
	 *            start position in the buffer (inclusive)
	 * @param size
	 *            number of bytes to be decoded from the buffer
	 */
	protected abstract void decode(byte[] buffer, int startIndex, int size);

	protected abstract Waypoint[] loadSimpleWaypoints2(byte[] indexPositionInFile,
			PoiCategory category);

	protected int readUnsignedShort(InputStream input) {
		int value = 0;
		try {
			input.read(shortBuffer);
			decode(shortBuffer, 0, 2);
			value = BinaryUtils.readLittleEndian(shortBuffer, 0, 2);
		} catch (IOException e) {
			Logger.error("FilePAbstract", "readInt2(" + input + ")", e);
		}
		return value;
	}

	/**
	 * Produces one IconedListItem per class, in structs order, built from that class's getValue.
	 */
	public ArrayList getItems() {
		ArrayList items = new ArrayList();
		for (int i = 0; i < structs.size(); i++)
			items.add(new IconedListItem(structs.get(i).getValue()));
		return items;
	}

	/**
	 * Returns null for any index at or past the end; a negative index throws from ArrayList.get.
	 */
	public PoiClass getStruct(int index) {
		if (index < structs.size())
			return structs.get(index);
		else
			return null;
	}

	/**
	 * Reads LV string array.
	 */
	protected String[] readStringArray(InputStream input, byte[] buffer) {
		// The element count is a single decoded byte. Zero yields null rather than an empty array.
		int size = readUnsignedByte(input);
		String[] array;
		if (size > 0) {
			array = new String[size];
			for (int i = 0; i < size; i++) {
				array[i] = readIndexedString2(input, buffer);
			}
		} else {
			array = null;
		}

		return array;
	}

	/**
	 * Sums getItemCount over every category of every class.
	 */
	public int countItems() {
		int count = 0;
		for (int i = 0; i < structs.size(); i++) {
			PoiClass pc = structs.get(i);
			for (int j = 0; j < pc.categories.size(); j++) {
				PoiCategory pcc = pc.categories.get(j);
				count += pcc.getItemCount();
			}
		}
		return count;
	}

	protected int readInt(InputStream input) {
		int value = 0;
		try {
			input.read(intBuffer);
			decode(intBuffer, 0, 4);
			value = BinaryUtils.readLittleEndian(intBuffer, 0, 4);
		} catch (IOException e) {
			Logger.error("FilePAbstract", "readInt4(" + input + ")", e);
		}
		return value;
	}

	/**
	 * The 8 bytes take 8 decode steps; the int result comes from BinaryUtils.readLittleEndian over
	 * all 8 bytes.
	 */
	protected int readLong(InputStream input) {
		int value = 0;
		try {
			input.read(longBuffer);
			decode(longBuffer, 0, 8);
			value = BinaryUtils.readLittleEndian(longBuffer, 0, 8);
		} catch (IOException e) {
			Logger.error("FilePAbstract", "readInt8(" + input + ")", e);
		}
		return value;
	}

	/**
	 * Same pattern as readLong, but BinaryUtils assembles the 8 decoded bytes into a double.
	 */
	protected double readDouble(InputStream input) {
		double value = 0d;
		try {
			input.read(doubleBuffer);
			decode(doubleBuffer, 0, 8);
			value = BinaryUtils.readLittleEndianDouble(doubleBuffer, 0, 8);
		} catch (IOException e) {
			Logger.error("FilePAbstract", "readDouble8(" + input + ")", e);
		}
		return value;
	}

}
