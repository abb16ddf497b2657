/*
 * Loads a tiled map stored as plain bytes into one image level per tile record. loadTiles reads
 * the file once, from start to end: the signature, then a length-prefixed header read at fixed
 * offsets, then tile records back to back with no padding byte. Area points stored as y then x
 * follow, then the key table handed to addTile and a 4-byte value, after which one fixed key is
 * added. checkRemaining bounds every count read from the file; failures are logged and finally
 * closes the stream.
 */
package vodafone.menion.android.smartmaps.maps.definitions;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import vodafone.menion.android.smartmaps.maps.viewport.FileMapConfig;
import vodafone.menion.android.smartmaps.projection.CoordConfig;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.geo.PointInt;

public class PsTypeMxo extends MapFileType {

	/**
	 * Must match the first four bytes read little-endian; otherwise loadTiles returns without a
	 * log entry.
	 */
	private final static int signMxo = 0x504C584F;

    public PsTypeMxo(String filePath){
		super(filePath);
	}
    
	@Override
    protected void loadTiles(){
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(filePath);
            
            // read and check the file signature
            int header = BinaryUtils.readLittleEndianFromStream(fis, 4);
            
            if (header != signMxo) {
                return;
            }

            // next four bytes are the size of the file header
            int size = BinaryUtils.readLittleEndianFromStream(fis, 4);
            // Throws before allocation if the length is negative or larger than the bytes left.
            checkRemaining(fis, size, 1);
            
            byte[] scrambled = new byte[size];
            // Parsed directly, with no decoding step.
            fis.read(scrambled, 0, size);

            // fill the configuration variables:
            formatVersion = BinaryUtils.readLittleEndian(scrambled, 0, 4);
            tileRowSize = BinaryUtils.readLittleEndian(scrambled, 4, 4);
            collectionGuid = new String(scrambled, 8, 64).trim(); // psdk guid of the map collection
            collectionName = BinaryUtils.readUtf16String(scrambled, 72, 128).trim(); // friendly name of the map collection
            basemapGuid = new String(scrambled, 200, 64).trim(); // psdk guid of the basemap metadata
            basemapName = BinaryUtils.readUtf16String(scrambled, 264, 128).trim(); // friendly name of the basemap metadata
            
            // The doubles at 392 and 400 follow the 128-byte UTF-16 field that starts at 264.
            observerAltitude = BinaryUtils.readLittleEndianDouble(scrambled, 392, 8);
            horizontalFov = BinaryUtils.readLittleEndianDouble(scrambled, 400, 8);
            
            // capture date
            captureDate = new Date(BinaryUtils.readLittleEndian(scrambled, 408, 2) - 1900
            			 , BinaryUtils.readLittleEndian(scrambled, 410, 1) - 1
            			 , BinaryUtils.readLittleEndian(scrambled, 411, 1));
            // archive date
            archiveDate = new Date(BinaryUtils.readLittleEndian(scrambled, 412, 2) - 1900
            			 , BinaryUtils.readLittleEndian(scrambled, 414, 1) - 1
            			 , BinaryUtils.readLittleEndian(scrambled, 415, 1));
            
            // Record count, record size, tile width and tile height are 4-byte ints at 416 to 431.
            tileCount = BinaryUtils.readLittleEndian(scrambled, 416, 4);
            tileHeaderSize = BinaryUtils.readLittleEndian(scrambled, 420, 4);
            tileWidth = BinaryUtils.readLittleEndian(scrambled, 424, 4);
            tileHeight = BinaryUtils.readLittleEndian(scrambled, 428, 4);
            checkRemaining(fis, tileHeaderSize, 1);
            // Example: 3000 bytes left and 600-byte records admit at most 5 records.
            checkRemaining(fis, tileCount, Math.max(tileHeaderSize, 1));
            
            // append the basemap name to the collection name
            collectionName += " (" + basemapName + ")";
            
            // construct maps
            levels = new FileMapImageObject[tileCount];
            // Each record index becomes one zoom level, from 0 to tileCount - 1.
            minZoomLevel = 0;
            maxZoomLevel = tileCount - 1;
            
            // Shared by all records, so each one is fully read out before the next read.
            byte[] scrambledTileHeaders = new byte[tileHeaderSize];
            
            // reading tile headers
            for(int loop = 0; loop < tileCount; loop++){
            	
            	// Records are read back to back, with no separator.
            	fis.read(scrambledTileHeaders, 0, scrambledTileHeaders.length);
            	
            	int tileID = BinaryUtils.readLittleEndian(scrambledTileHeaders, 8, 4);
            	int tilePixelWidth = BinaryUtils.readLittleEndian(scrambledTileHeaders, 12, 4);
            	int tilePixelHeight = BinaryUtils.readLittleEndian(scrambledTileHeaders, 16, 4);
            	// Rewritten on each record; the last record's values remain afterwards.
            	this.zMin = BinaryUtils.readLittleEndian(scrambledTileHeaders, 20, 4);
            	this.zMax = BinaryUtils.readLittleEndian(scrambledTileHeaders, 24, 4);
            	double west = BinaryUtils.readLittleEndianDouble(scrambledTileHeaders, 40, 8);
 				double north = BinaryUtils.readLittleEndianDouble(scrambledTileHeaders, 48, 8);
 				double east = BinaryUtils.readLittleEndianDouble(scrambledTileHeaders, 56, 8);
 				double south = BinaryUtils.readLittleEndianDouble(scrambledTileHeaders, 64, 8);
            	int startXPos = BinaryUtils.readLittleEndian(scrambledTileHeaders, 72, 4); 
            	int startYPos = BinaryUtils.readLittleEndian(scrambledTileHeaders, 76, 4);
            	
 				// Example: an extent of 1000 over 250 pixels gives 4; the last record's value
 				// remains.
 				pixelResolution = Math.round(Math.abs(west - east) / tilePixelWidth);

            	// Example: GUID "g" and ID 5 give "g_5"; the file name hashes the ID alone.
            	String surfaceKey = collectionGuid + "_" + tileID;
            	String surfaceFileName = StreamUtils.hashName(String.valueOf(tileID));
 				// The record's north-west corner is pixel (0, 0), and its south-east corner is
 				// pixel (width, height).
 				FileMapConfig config = FileMapConfig.create(
 				          surfaceFileName
 				        , 1 /* spheroid */
 				        , new MapPosition(0, 0, north, west)
 				        , new MapPosition(tilePixelWidth, tilePixelHeight, south, east)
 	                    , tilePixelWidth
 	                    , tilePixelHeight
 	                    , zMin
 	                    , zMax
 	                    , loop
 	                    , false /* autoscale */);
 				((CoordConfig)config.getProjection()).setCode(0x21); // 33
				((CoordConfig)config.getProjection()).setScale(3.5E06); // 3500000
            	
                // Stored at index loop; the call for index 0 sets the zoom to 0.
                addLevel(loop, tileID, surfaceKey, surfaceFileName, config, startXPos, startYPos);
            }
            
            // area points, each stored as y followed by x
            int size2 = BinaryUtils.readLittleEndianFromStream(fis, 4);
            checkRemaining(fis, size2, 8);
            for(int loop = 0; loop < size2; loop++){
            	int y1 = BinaryUtils.readLittleEndianFromStream(fis, 4);
            	int x1 = BinaryUtils.readLittleEndianFromStream(fis, 4);
            	// Swapped into (x, y) order when stored.
            	areaPoints.add(new PointInt(x1, y1));
			}
            
            // tile translation table
            int tableLength = BinaryUtils.readLittleEndianFromStream(fis, 4);
            // 4 bytes per key must remain.
            checkRemaining(fis, tableLength, 4);
            byte[] scrambledTileIndexTable = new byte[tableLength * 4];
            fis.read(scrambledTileIndexTable);

            for(int loop = 0; loop < tableLength; loop++){
            	int key = BinaryUtils.readLittleEndian(scrambledTileIndexTable, loop * 4, 4);
            	// Keys go to addTile in file order.
            	addTile(new Integer(key));
            }
            
            // The 4-byte value that follows the key table.
            trailerValue = BinaryUtils.readLittleEndianFromStream(fis, 4);
            
            // A fixed key is added after the table and the trailing value on every load that gets
            // this far.
            addTile(Integer.valueOf(41216));
            
		} catch(Exception e){
			// Logged and not rethrown, so fields assigned before the failure keep their values.
			Logger.error("FileMapPsTypeMxo", "initMap(" + filePath + ")", e);
		} finally {
			StreamUtils.closeQuietly(fis);
		}
	}
	
	/**
	 * Creates an image level at index loop with this map as its owner; only index 0 calls
	 * setZoomLevel(0).
	 */
	private void addLevel(int loop, int id, String surfaceKey, String name, FileMapConfig config, int offsetX, int offsetY){
		levels[loop] = new FileMapImageObject(id, surfaceKey, name, config, offsetX, offsetY, this);
		// set the minZoom
		if (loop == 0) {
			setZoomLevel(0);
		}
	}
	
	/**
	 * Checks that count records of unitSize bytes fit into the rest of the file
	 */
	private static void checkRemaining(FileInputStream fis, long count, long unitSize) throws IOException {
		// Bytes left, measured on the channel the stream reads through.
		long remaining = fis.getChannel().size() - fis.getChannel().position();
		// Long arithmetic keeps the product from overflowing, and a negative count is rejected.
		if (count < 0 || count * unitSize > remaining) {
			throw new IOException("Invalid record count: " + count);
		}
	}
	
	@Override
	public String toString(){
		// A null levels array is reported as 0 maps with no entries.
		String info = "FileMapPsTypeMxo, maps:" + ((levels != null) ? levels.length : 0);
		for(int i = 0; i < ((levels != null) ? levels.length : 0); i++){
			info += " - " + levels[i];
		}
		info += "\nactualZoom: " + actualZoom;
		return info;
	}
}
