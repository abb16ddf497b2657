/*
 * Map layer whose tiles are stored as compressed images that share one header. On first use,
 * loadOffsets reads from dataOffset: a 4-byte little-endian header length, then the header itself,
 * then a table with one 4-byte offset per tile. getBitmap reads a 2-byte length at the tile's
 * offset, joins the header and the tile bytes, and decodes the result with BitmapFactory. Failures
 * give the problem-tile image instead of an exception.
 */
package vodafone.menion.android.smartmaps.maps.definitions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import vodafone.menion.android.smartmaps.maps.MapImages;
import vodafone.menion.android.smartmaps.maps.viewport.FileMapConfig;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class FileMapImageObject extends FileMapObject {
	private byte[] header;
	private byte[] offsetTable;
	
	public FileMapImageObject(int id, String path, String tag, FileMapConfig mapInfo, int dataOffset, int tileBytes, MapFileType config) {
		super(id, path, tag, mapInfo, dataOffset, tileBytes, config);
	}

	// reads the shared image header and the table of tile offsets
	private void loadOffsets() {
		FileInputStream inputStream = null;
		try {
			long fileLength = new File(config.filePath).length();
			inputStream = new FileInputStream(config.filePath);
			byte[] buffer = new byte[256];
			inputStream.skip(dataOffset);
			int offset = dataOffset;
			inputStream.read(buffer, 0, 4); offset += 4;
			int imageHeaderSize = BinaryUtils.readLittleEndian(buffer, 0, 4);
			// The header length must fit in the rest of the file, so a corrupt size can't cause a
			// huge allocation.
			if (imageHeaderSize < 0 || imageHeaderSize > fileLength - offset) {
				throw new IOException("Invalid image header size: " + imageHeaderSize);
			}
			header = new byte[imageHeaderSize];
			inputStream.read(header, 0, header.length); offset += imageHeaderSize;
			// One 4-byte entry for each tile in the grid; a 10 by 8 grid gives 320 bytes.
			offsetTable = new byte[mapInfo.getTilesPerX() * mapInfo.getTilesPerY() * 4];
			inputStream.read(offsetTable, 0, offsetTable.length);
		} catch (Exception e) {
			Logger.error("FileMapPsZoomObjectMpx", "initializeObject()", e);
		}
		finally {
			StreamUtils.closeQuietly(inputStream);
		}
	}
	
	@Override
	public Bitmap getBitmap(int tileIndex) {
		Bitmap result;
		FileInputStream inputStream = null;
		try {
			// Offsets load once. If loading failed, offsetTable stays null and the read below
			// throws, which gives the problem tile and a retry on the next call.
			if (offsetTable == null) loadOffsets();
			int offset = BinaryUtils.readLittleEndian(offsetTable, tileIndex * 4, 4);
			inputStream = new FileInputStream(config.filePath);
			inputStream.skip(offset);
			// Table entries are file positions, and each tile there starts with a 2-byte
			// little-endian length.
			int imageDataSize = BinaryUtils.readLittleEndianFromStream(inputStream, 2);
			// tile data is stored without the shared header, so prepend it
			byte[] imageData = new byte[imageDataSize + header.length];
			System.arraycopy(header, 0, imageData, 0, header.length);
			inputStream.read(imageData, header.length, imageDataSize);
			result = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			if (result == null) {
				result = MapImages.getUnknownProblemTile();				
			}
		} catch (Exception e) {
			Logger.error("FileMapPsZoomObjectMpx", "getImageData(" + tileIndex + ")", e);
			result = MapImages.getUnknownProblemTile();
		}
		finally {
			StreamUtils.closeQuietly(inputStream);
		}
		return result;
	}

}
