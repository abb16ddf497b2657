/*
 * Loads a tiled map from a binary file into a stack of palette-indexed levels, one level per
 * tile-header record. loadTiles reads the file once, from start to end: the signature, then a
 * length-prefixed header passed through unscramble and read at fixed offsets. Next come the
 * fixed-size tile records, each also unscrambled and turned into a FileMapConfig plus a 256-colour
 * palette. An area block is only skipped, and a table of keys is handed to addTile. checkRemaining
 * bounds every count read from the file against the bytes left, and any exception ends loading
 * with a log entry while finally closes the stream.
 */
package vodafone.menion.android.smartmaps.maps.definitions;

import android.graphics.Color;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import vodafone.menion.android.smartmaps.maps.viewport.FileMapConfig;
import vodafone.menion.android.smartmaps.projection.CoordConfig;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;

public class PsTypeMap extends MapFileType {
	
	/**
	 * Compared with the first four file bytes read as a little-endian int; on a mismatch loadTiles
	 * returns at once, without logging and before any header or level field is assigned.
	 */
	private final static int signMap = 0x504C4D53; 
	
	/**
	 * Number of parts unscramble splits a large buffer into; chunkThreshold is computed from it
	 * once at class initialisation, so assigning chunkDivisor later leaves the threshold at 48.
	 */
	private static int chunkDivisor = 3;
	/**
	 * Buffers longer than 3 * 16 = 48 bytes are first processed chunk by chunk in unscramble.
	 */
	private static int chunkThreshold = chunkDivisor * 16;
	// guards unscramble
	private static Object lock = new Object();
	
	public PsTypeMap(String filePath){
		super(filePath);
	}
	
	/**
	 * Every read depends on the stream position left by the one before it, so reordering or
	 * dropping a read or skip shifts every later field.
	 */
	@Override
    protected void loadTiles(){
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(filePath);
            
            // read and check the file signature
            int header = BinaryUtils.readLittleEndianFromStream(fis, 4);
            
            if (header != signMap) {
                return;
            }
            
            // next four bytes are the size of the scrambled file header
            int size = BinaryUtils.readLittleEndianFromStream(fis, 4);
            // Rejects a negative length, or one larger than the rest of the file, before the
            // buffer is allocated, so a corrupt length fails with an IOException instead of a huge
            // allocation.
            checkRemaining(fis, size, 1);
            
            byte[] scrambled = new byte[size];
            fis.read(scrambled, 0, size);
            // The header is unscrambled in place before any offset below is read; all following
            // offsets refer to the unscrambled bytes.
            unscramble(scrambled, 0, size);
            
            // fill the configuration variables:
            formatVersion = BinaryUtils.readLittleEndian(scrambled, 0, 4);
            tileRowSize = BinaryUtils.readLittleEndian(scrambled, 4, 4);
            // The name fields have fixed widths: 64 bytes decoded with the platform charset, or
            // 128 bytes read as UTF-16. trim drops padding because NUL and space both sit at or
            // below U+0020.
            collectionGuid = new String(scrambled, 8, 64).trim(); // psdk guid of the map collection
            collectionName = BinaryUtils.readUtf16String(scrambled, 72, 128).trim(); // friendly name of the map collection
            basemapGuid = new String(scrambled, 200, 64).trim(); // psdk guid of the basemap metadata
            basemapName = BinaryUtils.readUtf16String(scrambled, 264, 128).trim(); // friendly name of the basemap metadata
            
            // Two 8-byte doubles start at 392, exactly where the last name field ends (264 + 128 =
            // 392).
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
            
            // After the two packed dates come four 4-byte ints at 416 to 431: record count, size
            // of one tile record, tile width and tile height.
            tileCount = BinaryUtils.readLittleEndian(scrambled, 416, 4);
            tileHeaderSize = BinaryUtils.readLittleEndian(scrambled, 420, 4);
            tileWidth = BinaryUtils.readLittleEndian(scrambled, 424, 4);
            tileHeight = BinaryUtils.readLittleEndian(scrambled, 428, 4);
            // tileHeaderSize must be non-negative and fit in the bytes left before it sizes the
            // record buffer.
            checkRemaining(fis, tileHeaderSize, 1);
            // Math.max keeps the unit at least 1, so a zero record size still bounds tileCount by
            // the bytes left. Example: 10000 bytes left and 1104-byte records allow at most 9
            // records (9 * 1104 = 9936).
            checkRemaining(fis, tileCount, Math.max(tileHeaderSize, 1));
            
            // One byte separates the header from the first record; without this read every record
            // would start one byte early.
            fis.read(); // skip one byte
            
            // append the basemap name to the collection name
            collectionName += " (" + basemapName + ")";
            
            // construct maps
            levels = new FileMapPalletedObject[tileCount];
            // The level index doubles as the zoom level, so zoom runs from 0 to tileCount - 1;
            // with tileCount 0 the loop builds no level.
            minZoomLevel = 0;
            maxZoomLevel = tileCount - 1;
            
            // One buffer is reused for every record, so all values are pulled out of it before the
            // next read overwrites it.
            byte[] scrambledTileHeaders = new byte[tileHeaderSize];
            
            // reading tile headers
            for(int loop = 0; loop < tileCount; loop++){
            	
            	fis.read(scrambledTileHeaders, 0, scrambledTileHeaders.length);
            	// Each record is unscrambled on its own, with positions counted from the record
            	// start.
            	unscramble(scrambledTileHeaders, 0, scrambledTileHeaders.length);
            	
            	int tileID = BinaryUtils.readLittleEndian(scrambledTileHeaders, 8, 4);
            	int tilePixelWidth = BinaryUtils.readLittleEndian(scrambledTileHeaders, 12, 4);
            	int tilePixelHeight = BinaryUtils.readLittleEndian(scrambledTileHeaders, 16, 4);
            	// zMin and zMax are instance fields rewritten on each record; they go into this
            	// record's config below and hold the last record's values after the loop.
            	this.zMin = BinaryUtils.readLittleEndian(scrambledTileHeaders, 20, 4);
            	this.zMax = BinaryUtils.readLittleEndian(scrambledTileHeaders, 24, 4);
            	// West and north give the top-left corner and east and south the bottom-right
            	// corner; these become the two MapPosition anchors.
            	double west = BinaryUtils.readLittleEndianDouble(scrambledTileHeaders, 40, 8);
 				double north = BinaryUtils.readLittleEndianDouble(scrambledTileHeaders, 48, 8);
 				double east = BinaryUtils.readLittleEndianDouble(scrambledTileHeaders, 56, 8);
 				double south = BinaryUtils.readLittleEndianDouble(scrambledTileHeaders, 64, 8);
            	int startXPos = BinaryUtils.readLittleEndian(scrambledTileHeaders, 72, 4); 
            	int startYPos = BinaryUtils.readLittleEndian(scrambledTileHeaders, 76, 4); 

 				// Horizontal extent per pixel, rounded; it is rewritten on each record, so the
 				// last one wins. Example: west 0, east 512000 and width 256 give 2000.
 				pixelResolution = Math.round(Math.abs(west - east) / tilePixelWidth);

            	// each palette entry is stored as blue, green, red, alpha
            	int[] paletteArray = new int[256];
            	for(int index = 0; index < paletteArray.length; index++){
            		// Palette entries start at byte 80 and take 4 bytes each, so a record needs 80
            		// + 256 * 4 = 1104 bytes or this access throws and ends loading. The & 0xFF
            		// turns a signed byte such as -1 into 255. Example: bytes 10 20 30 FF (hex)
            		// give 0xFF302010.
            		int blue = (int)scrambledTileHeaders[index*4+80] & 0xFF;
            		int green = (int)scrambledTileHeaders[index*4+81] & 0xFF;
            		int red = (int)scrambledTileHeaders[index*4+82] & 0xFF;
            		int alpha = (int)scrambledTileHeaders[index*4+83] & 0xFF;
            		paletteArray[index] = Color.argb(alpha, red, green, blue);
            	}
            	
            	// Example: GUID "abc" and tile ID 7 give "abc_7"; the file name below hashes the
            	// ID alone.
            	String surfaceKey = collectionGuid + "_" + tileID;
            	String surfaceFileName = StreamUtils.hashName(String.valueOf(tileID));
 				// Pixel (0, 0) is anchored at north-west and pixel (width, height) at south-east,
 				// so the image spans the record's rectangle; loop is passed as the level index.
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
            	
                // Records must arrive in index order, because addLevel writes by index and sets
                // the zoom when index 0 arrives.
                addLevel(loop, tileID, surfaceKey, surfaceFileName, config, startXPos, startYPos, paletteArray );
            	
            	// Consumes the single byte that follows each record, so the next read starts on
            	// the next record.
            	fis.read(); // skip one byte
            }
            
            // skip the area records, only the stream position matters
            fis.skip(32);
            
            // Each group is 16 skipped bytes plus a 4-byte item count, followed by that many
            // 16-byte items, so 20 bytes is the least one group can take.
            int size2 = BinaryUtils.readLittleEndianFromStream(fis, 4);
            checkRemaining(fis, size2, 20);
            for(int loop = 0; loop < size2; loop++){
            	fis.skip(16);
            	int size3 = BinaryUtils.readLittleEndianFromStream(fis, 4);
            	// An item count of 10000 or more ends the group loop right after that count; a
            	// negative count skips no items.
            	if (size3 >= 10000) break;
            	
                for(int loop2 = 0; loop2 < size3; loop2++){
                	fis.skip(16);
				}
			}
            
            // tile translation table
            int tableLength = BinaryUtils.readLittleEndianFromStream(fis, 4);
            // Each key takes 4 bytes, so 100 keys need 400 bytes left.
            checkRemaining(fis, tableLength, 4);
            byte[] scrambledTileIndexTable = new byte[tableLength * 4];
            fis.read(scrambledTileIndexTable);
            // The table is unscrambled as one buffer, so positions are counted from the table
            // start and not per key.
            unscramble(scrambledTileIndexTable, 0, scrambledTileIndexTable.length);

            for(int loop = 0; loop < tableLength; loop++){
            	int key = BinaryUtils.readLittleEndian(scrambledTileIndexTable, loop * 4, 4);
            	// Keys are read little-endian at 4-byte steps and passed to addTile in file order.
            	addTile(new Integer(key));
            }
            
            // The 4-byte value right after the key table.
            trailerValue = BinaryUtils.readLittleEndianFromStream(fis, 4);
            
		} catch(Exception e){
			// Any failure, including the IOException from checkRemaining or an out-of-range array
			// access, is logged and not rethrown, so fields set before it keep their values.
			Logger.error("FileMapPsTypeMap", "initMap(" + filePath + ")", e);
		} finally {
			// Runs after success, after a failure and after the early signature return alike.
			StreamUtils.closeQuietly(fis);
		}
	}

	/**
	 * Stores a palette-indexed level at index loop, with this map as its owner, and calls
	 * setZoomLevel(0) only for index 0, once the first level exists.
	 */
	private void addLevel(int loop, int id, String surfaceKey, String name, FileMapConfig config, int offsetX, int offsetY, int[] paletteArray){
		levels[loop] = new FileMapPalletedObject(id, surfaceKey, name, config, offsetX, offsetY, paletteArray, this);
		// set the minZoom
		if (loop == 0) {
			setZoomLevel(0);
		}
	}

	/**
	 * Does the scramble and unscramble operation + the inverted order of the elements
	 */
	private static void unscramble(byte[] buffer, int startIndex, int limit){
		// Recursive calls re-enter this static lock, since Java monitors are reentrant; calls from
		// different threads run one at a time.
		synchronized (lock) {
			int bufferLength = limit - startIndex;
			// An empty or inverted range returns with the buffer unchanged.
			if (bufferLength <= 0) return;
			
	        // large buffers are first processed recursively in chunks
	        if(bufferLength > chunkThreshold)
	        {
	            // Example: length 60 gives chunkSize 20 and recursion on [0,20) and [20,40); the
	            // last 20 bytes are touched only by the passes below, and 20-byte chunks do not
	            // recurse again.
	            int chunkSize = bufferLength / chunkDivisor;
	            for(int i = 0; i < bufferLength - chunkSize; i += chunkSize)
	                unscramble(buffer, startIndex + i, startIndex + i + chunkSize);

	        }
			
	        // xor every third byte
			for (int i = startIndex + 2; i <  limit; i += 3) {
				// The XOR value is the offset from startIndex, so the result does not depend on
				// where the range sits in the buffer. Example: offsets 2, 5 and 8 are XORed with
				// 2, 5 and 8, and offset 258 with 2 (258 & 0xFF).
				buffer[i] ^= (byte)((i - startIndex) & 0xFF);
			}
			// swap2
			byte temp;
			// Swaps each odd relative position with its mirror from the end. Example with 4 bytes:
			// offset 1 swaps with 2, then offset 3 swaps with 0.
			for (int i = startIndex + 1; i < limit; i += 2) {
				temp = buffer[i];
				buffer[i] = buffer[limit - (i - startIndex) - 1]; 
				buffer[limit - (i - startIndex) - 1] = temp;
			}
			// swap5
			for (int i = startIndex + 0; i < limit; i += 5) {
				// Swaps every fifth position, starting at 0, with its mirror. The XOR pass, the
				// pair swap and this pass run in this fixed order, and another order gives
				// different bytes.
				temp = buffer[i];
				buffer[i] = buffer[limit - (i - startIndex) - 1]; 
				buffer[limit - (i - startIndex) - 1] = temp;				
			}
		}
	}
	
	/**
	 * Checks that count records of unitSize bytes fit into the rest of the file
	 */
	private static void checkRemaining(FileInputStream fis, long count, long unitSize) throws IOException {
		// Bytes between the channel position and the end of the file; the stream reads through
		// this channel, so the position reflects every read so far.
		long remaining = fis.getChannel().size() - fis.getChannel().position();
		// Long arithmetic keeps count * unitSize from overflowing for any int count, for example
		// 2147483647 records of 20 bytes; a negative count always fails.
		if (count < 0 || count * unitSize > remaining) {
			throw new IOException("Invalid record count: " + count);
		}
	}
	
	@Override
	public String toString(){
		// Lists the level count, then each level's text, then the current zoom.
		String info = "FileMapPsTypeMap, maps:" + levels.length;
		for(int i = 0; i < levels.length; i++){
			info += " - " + levels[i];
		}
		info += "\nactualZoom: " + actualZoom;
		return info;
	}
}
