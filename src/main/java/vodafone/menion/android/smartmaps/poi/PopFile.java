/*
 * Indexes a .pop image archive. parseFile2 reads a signature, a version and an entry count, then
 * 12-byte records that each hold an image id and a byte offset. An entry's length is the distance
 * to the next record's offset, and the last entry runs to the end of the file. Records out of
 * offset order therefore get negative lengths, which getImage2 rejects. getImage2 finds an entry
 * by id, checks its bounds against the file size and decodes those bytes into a Bitmap.
 */
package vodafone.menion.android.smartmaps.poi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class PopFile {

	private Vector entries;

	private int version;

	private String filePath;

	public PopFile() {
		entries = new Vector();
	}

	public PopFile(File file) {
		this();
		filePath = file.getAbsolutePath();
		parseFile2(file);
	}

	private void parseFile2(File file) {
		BufferedInputStream data = null;
		try {
			if (file.exists()) {
				data = new BufferedInputStream(new FileInputStream(file));
				byte[] byteBuffer = new byte[1024];
				data.read(byteBuffer, 0, 4);
				// file signature
				if (BinaryUtils.readLittleEndian(byteBuffer, 0, 4) != 0x504F5050)
					return;

				data.read(byteBuffer, 0, 8);
				version = BinaryUtils.readLittleEndian(byteBuffer, 0, 4);
				int count = BinaryUtils.readLittleEndian(byteBuffer, 4, 4);
				// Rejects counts whose records cannot fit. For example, 100 records need 1200
				// bytes, so the file must hold at least 1212; the long cast keeps a huge count
				// from overflowing.
				if ((long) count * 12 > file.length() - 12)
					return;

				for (int i = 0; i < count; i++) {
					data.read(byteBuffer, 0, 12);
					// The id is assembled from the first 8 bytes into an int; the offset comes
					// from the last 4.
					int readInt = BinaryUtils.readLittleEndian(byteBuffer, 0, 8);
					int offset = BinaryUtils.readLittleEndian(byteBuffer, 8, 4);
					PopEntry entry = new PopEntry(this, readInt, offset);
					// The previous entry's length is filled in once the next offset is known;
					// offsets 100 and 350 give the first entry a length of 250.
					if (i > 0)
						((PopEntry) entries.get(i - 1)).length = offset
								- ((PopEntry) entries.get(i - 1)).offset;
					// The last entry extends to the end of the file.
					if (i == count - 1)
						entry.length = (int) (new File(file.getAbsolutePath()).length() - offset);
					this.entries.add(entry);
				}
				data.close();
				Logger.info("FilePop", "POP file:" + file.getName() + ", loaded:" + entries.size());
			}
		} catch (Exception e) {
			Logger.error("FilePop", "parseFile(" + file.getAbsolutePath() + "), e:" + e.toString());
		} finally {
			if (data != null)
				try {
					data.close();
				} catch (Exception e) {
				}
		}
	}

	public Bitmap getImage2(int imageId) {
		// Linear search by id. A match with out-of-range bounds is logged and skipped, and the
		// search goes on to later entries with the same id.
		for (int i = 0; i < entries.size(); i++) {
			PopEntry entry = (PopEntry) entries.get(i);
			if (entry.imageId == imageId) {
				if (entry.offset < 0 || entry.length < 0
						|| (long) entry.offset + entry.length > new File(filePath).length()) {
					Logger.error("FilePop", "getImage(" + imageId + ")");
					continue;
				}
				FileInputStream input = null;
				try {
					input = new FileInputStream(new File(filePath));
					input.skip(entry.offset);
					byte[] buffer = new byte[entry.length];
					input.read(buffer);

					// BitmapFactory returns null for bytes it cannot decode, so a bounds-valid
					// entry can still yield null.
					Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, entry.length);
					return bitmap;
				} catch (Exception e) {
					// A failed read is logged and the search continues; null is returned when no
					// entry yields a bitmap.
					Logger.error("FilePop", "getImage(" + imageId + ")");
				} finally {
					if (input != null)
						try {
							input.close();
						} catch (Exception e) {
						}
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "FilePop" + " - version:" + version + ", images:" + entries.size();
	}
}
