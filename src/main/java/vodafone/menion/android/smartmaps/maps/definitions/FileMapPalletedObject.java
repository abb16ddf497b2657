/*
 * Map layer that returns tiles either as palette-indexed pixels converted by native code or as
 * encoded images, chosen by whether config.tileWidth is zero. Both paths first read, once, a table
 * of 4-byte little-endian tile offsets at dataOffset, with one entry per grid tile, then use the
 * tile's offset in the map file. Errors, including a missing native library, give the problem-tile
 * image.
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
import vodafone.menion.android.smartmaps.utils.Native;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class FileMapPalletedObject extends FileMapObject {
	private int[] palette;
	private boolean benchmarkEnabled = false;
	private int loadCount = 0;
	private long totalLoadTime = 0;

	public FileMapPalletedObject(int id, String path, String tag, FileMapConfig mapInfo, int dataOffset, int tileBytes, int[] palette, MapFileType config) {
		super(id, path, tag, mapInfo, dataOffset, tileBytes, config);
		this.palette = palette;
	}

	private byte[] pixelData = null;
	// lazily reads the table of 4-byte tile offsets
	private byte[] readPixelData() {
		// Once allocated, the table is reused. If opening the file fails it stays null, so the
		// next call tries again.
		if (pixelData == null) {
			FileInputStream inputStream = null;
			try {			
				inputStream = new FileInputStream(config.filePath);
				inputStream.skip(dataOffset);
				pixelData = new byte[mapInfo.getTilesPerX() * mapInfo.getTilesPerY() * 4];
				inputStream.read(pixelData, 0, pixelData.length);
			} catch (Exception e) {
				Logger.error("FileMapPsZoomObjectMapMpo", "getTileIndex()", e);
			}
			finally {
				StreamUtils.closeQuietly(inputStream);
			}
		}
		return pixelData;
	}
	
	private Bitmap getPalletedBitmap(int tileIndex) {
		Bitmap result;
		try {
			// Pixels per tile passed to native code, e.g. 256 by 256 tiles give 65536; the native
			// code returns the colour array for an RGB_565 bitmap of that size.
			int pixelCount = (int)mapInfo.tileSizeX * (int)mapInfo.tileSizeY;
						
			int offset;
			byte[] data = readPixelData();
			offset = BinaryUtils.readLittleEndian(data, tileIndex * 4, 4);
			// The offset is checked against the file length before the native read.
			if (offset < 0 || offset >= new File(config.filePath).length()) {
				throw new IOException("Invalid tile offset: " + offset);
			}
			result = Bitmap.createBitmap(Native.createMapBitmapFull(config.filePath, offset, pixelCount, palette), (int)mapInfo.tileSizeX, (int)mapInfo.tileSizeY, Bitmap.Config.RGB_565);
			if (result == null) {
				result = MapImages.getUnknownProblemTile();
			}
		} catch (Exception | UnsatisfiedLinkError e) { 
			Logger.error("FileMapPsZoomObjectMapMpo", "getBitmapPalleted(" + tileIndex + "), file:" + config.filePath, e);
			result = MapImages.getUnknownProblemTile();
		}
		return result;
	}
	
	private Bitmap getFullBitmap(int tileIndex) {
		Bitmap result = null;
		FileInputStream inputStream = null;
		try {
			int offset;
			byte[] data = readPixelData();
			offset = BinaryUtils.readLittleEndian(data, tileIndex * 4, 4);
			inputStream = new FileInputStream(new File(config.filePath));
			inputStream.skip(offset);
			// decodeStream reads the encoded image from the tile's offset onward, so no stored
			// length is needed.
			result = BitmapFactory.decodeStream(inputStream);
		} catch (Exception e) {
			Logger.error("FileMapPsZoomObjectMapMpo", "getBitmapFull(" + tileIndex + "), file:" + config.filePath, e);
		}
		finally {
			StreamUtils.closeQuietly(inputStream);
		}
		if (result == null) {
			result = MapImages.getUnknownProblemTile();
		}
		return result;
	}
	
	@Override
	public Bitmap getBitmap(int tileIndex) {
		// optional benchmark: loads the tile many times and logs the average time
		if (benchmarkEnabled && loadCount == 0) {
			long startTime = System.currentTimeMillis();		
			int maxLoads = 10000;
			Bitmap[] temp = null;
			loadCount = 0;
			for (int i = 0; i < maxLoads; i++) {
				if (loadCount % 100 == 0) temp = new Bitmap[100];
				loadCount++;
				temp[loadCount%100] = getBitmap(tileIndex);
			}
			totalLoadTime += System.currentTimeMillis() - startTime;		
			Logger.debug("FileMapPsZoomObjectMapMpo", "loaded " + loadCount + " images, average time: " + (float)totalLoadTime / loadCount + " ms, images:" + mapInfo.tileSizeX + "x" + mapInfo.tileSizeY);
		}
		// A zero tileWidth in the file type selects palette decoding; any other value means the
		// tiles are encoded images.
		return config.tileWidth == 0 ? getPalletedBitmap(tileIndex) : getFullBitmap(tileIndex);
	}

}
