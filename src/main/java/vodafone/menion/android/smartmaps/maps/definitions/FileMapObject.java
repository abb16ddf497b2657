/*
 * Shared state for one map layer stored inside a map file: dataOffset marks where its data starts
 * in the file named by config.filePath, and each subclass turns a tile index into a Bitmap.
 */
package vodafone.menion.android.smartmaps.maps.definitions;

import android.graphics.Bitmap;

import vodafone.menion.android.smartmaps.maps.viewport.FileMapConfig;

public abstract class FileMapObject {
	
	protected int id;
	protected String path;
	protected String tag;
	protected FileMapConfig mapInfo;
	protected int dataOffset;
	protected int tileBytes;
	protected MapFileType config;
		
	public FileMapObject(int id, String path, String tag, FileMapConfig mapInfo, int dataOffset, int tileBytes, MapFileType config) {
		this.id = id;
		this.path = path;
		this.tag = tag;
		this.mapInfo = mapInfo;
		this.dataOffset = dataOffset;
		this.tileBytes = tileBytes;
		this.config = config;
	}

	public abstract Bitmap getBitmap(int tileIndex);
}
