/*
 * Abstract base for a tiled map read from one file: subclasses parse the file header, name tiles
 * and fill tile images, while this class turns a viewport into an ordered list of tile requests.
 * The constructor keeps the header bytes in a disk cache, keyed by path and modification time and
 * tagged with a leading version int, and restores them from there when the version matches. The
 * subclass is expected to set mapInfo from readHeader or writeHeader, because the constructor
 * checks it right after them. appendRequests maps the viewport centre to map pixels through
 * mapInfo, walks the tile grid it covers, and either serves tiles from the tile cache or asks the
 * subclass to load them. Requests come out central tile first, then adjacent tiles, then the rest.
 */
package vodafone.menion.android.smartmaps.maps.definitions;

import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;

import vodafone.menion.android.smartmaps.maps.MapImages;
import vodafone.menion.android.smartmaps.maps.MapZoom;
import vodafone.menion.android.smartmaps.maps.tiles.ImageRequest;
import vodafone.menion.android.smartmaps.maps.viewport.FileMapConfig;
import vodafone.menion.android.smartmaps.maps.viewport.Viewport;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

public abstract class FileMap {
		
	/**
	 * Put in front of tile names when the tile cache is off; the constructor sets it to the map
	 * path.
	 */
	public String requestPrefix;
	protected boolean cacheEnabled;
	private static String logTag = "FileMapTypeAbstract";
	public String filePath;
	protected FileMapConfig mapInfo;
	protected String cacheFilePath;
	/**
	 * Scratch lists that each appendRequests call clears and refills; the method is synchronized,
	 * so two calls never fill them at once.
	 */
	private ArrayList nearRequests = new ArrayList();
	private ArrayList farRequests = new ArrayList();
	protected String path;
	
    protected abstract boolean readHeader(DataInputStream dataStream);
    
	protected abstract void writeHeader(DataOutputStream outputStream);
	    	    
	public abstract void setZoomLevel(int zoomLevel);
	
	protected abstract boolean isValid();
	
	protected abstract String getTileName(int x, int y);
	
	public abstract void setTilePosition(ImageRequest imageRequest, int x, int y);

	public abstract int getTilesPerRow();

	public abstract int getTileOffset(int id);

	public abstract int getTileCount();

	public abstract int getMaxZoom();

	public abstract int getMinZoom();

	public abstract int getPixelFormat();

	public abstract int getLevelCount();

	// adds requests for all visible tiles: the central tile first, then its neighbours, then the rest
	public synchronized void appendRequests(ArrayList requests, ArrayList pendingRequests, Viewport viewport, float scaleFactor) {
		try{					
			// Centre in map pixels at base scale; it is multiplied by scaleFactor below to get
			// pixels at the current scale.
			PointDouble center = mapInfo.getViewport().geoToPixel(viewport.getCenter());			
			RectF visiblePart = new RectF(
					(float)(center.x * scaleFactor - viewport.getWidth() / 2),
					(float)(center.y * scaleFactor - viewport.getHeight() / 2),
					(float)(center.x * scaleFactor + viewport.getWidth() / 2),
					(float)(center.y * scaleFactor + viewport.getHeight() / 2));
									
			int tilesInRow = mapInfo.getTilesPerX();
			int tilesInColumn = mapInfo.getTilesPerY();
			// These hold a whole tile's size at the current scale, e.g. tileSizeX 256 at
			// scaleFactor 0.5 gives 128.
			float halfTileWidth = mapInfo.tileSizeX * scaleFactor;
			float halfTileHeight = mapInfo.tileSizeY * scaleFactor;				
			float maxX = mapInfo.xMax * scaleFactor;
			float maxY = mapInfo.yMax * scaleFactor;
						
			// Grid indices of the tiles under the visible rectangle's edges. Math.floor keeps
			// negative coordinates on the correct side: a left edge of -10 with 128-pixel tiles
			// gives -1, not 0.
			int leftTilePoint = (int)Math.floor(visiblePart.left / halfTileWidth);
			int topTilePoint = (int)Math.floor(visiblePart.top / halfTileHeight);
			int rightTilePoint = (int)Math.floor(visiblePart.right / halfTileWidth);
			int bottomTilePoint = (int)Math.floor(visiblePart.bottom / halfTileHeight);
			// Midpoint divided by tile size, written as (left + right) / (2 * tile size).
			int centralTilePointX = (int)Math.floor((visiblePart.right + visiblePart.left) / (halfTileWidth * 2));
			int centralTilePointY = (int)Math.floor((visiblePart.bottom + visiblePart.top) / (halfTileHeight * 2));
						
			int w = (rightTilePoint - leftTilePoint) + 1;
			int h = (bottomTilePoint - topTilePoint) + 1;
						
			// Screen offset of the first covered tile, zero or negative; e.g. a left edge of 300
			// with 128-pixel tiles starts at tile 2, drawn at 256 - 300 = -44.
			int initialXDrawPoint = (int)(leftTilePoint * halfTileWidth - visiblePart.left);
			int initialYDrawPoint = (int)(topTilePoint * halfTileHeight - visiblePart.top);
						
			boolean notVisible = false;
    		RectF unvisibleData = null;    		
    		    		    	
			ImageRequest centralRequest = null;
    		nearRequests.clear();
    		farRequests.clear();
    		
    		// Map edges are marked only at half scale. When the view reaches past the map,
    		// unvisibleData holds the map rectangle in screen coordinates.
    		if (scaleFactor == MapZoom.halfScale) {
    			if (visiblePart.left < 0 || visiblePart.top < 0 || visiblePart.right > maxX || visiblePart.bottom > maxY) {
    				unvisibleData = new RectF(
    						-1 * visiblePart.left,
    						-1 * visiblePart.top,
    						-1 * visiblePart.left + maxX,
    						-1 * visiblePart.top + maxY);
    				notVisible = true;
    			}
    		}
    		
    		for (int x = 0; x < w; x++) {
            	for (int y = 0; y < h; y++) {
            		int posX = (int)(initialXDrawPoint + x * halfTileWidth);
            		int posY = (int)(initialYDrawPoint + y * halfTileHeight);
            		
            		ImageRequest request = null;
            		boolean dataAvailible = false;
                		                		                		
                	// Only indices inside the tile grid refer to real data; any other index gets a
                	// placeholder.
                	dataAvailible = leftTilePoint + x >= 0 && topTilePoint + y >= 0 && leftTilePoint + x < tilesInRow && topTilePoint + y < tilesInColumn;
                    		                	
                    if (dataAvailible) {                    	                    
	            		// Searches from the end and removes at most one pending request whose
	            		// position is within one pixel of this tile's position.
	            		for (int i = pendingRequests.size() - 1; i >= 0; i--) {
	            			ImageRequest r = (ImageRequest)pendingRequests.get(i);
	            			if (Math.abs(r.tileX - posX) < 2 && Math.abs(r.tileY - posY) < 2) {
	            				pendingRequests.remove(i);
	            				break;
	            			}
	            		}
                        String name = getTileName(leftTilePoint + x, topTilePoint + y);
                        if (cacheEnabled) {
                        	request = new ImageRequest(name, (int)mapInfo.tileSizeX, (int)mapInfo.tileSizeY, posX, posY);
                    		// A cache hit sets request.loaded. On a miss the tile is loaded here
                    		// unless the user is pinching, in which case the unknown tile is shown
                    		// and nothing goes into the cache.
                    		AppContext.getTileCache().fillFromCache(request);
                    		if (!request.loaded) {
                    			if (MapZoom.isPinching()) {
                    				request.bitmap = MapImages.getUnknownTile();
                    			} else {
                    				setTilePosition(request, leftTilePoint + x, topTilePoint + y);
                    				updateTile(request);
                    				AppContext.getTileCache().putInCache(request);
                    			}
                    		} else if (request.bitmap == MapImages.getUnknownTile()){
                    			request.width = (int)mapInfo.tileSizeX;
                    			request.height = (int)mapInfo.tileSizeY;
                    		}
                        } else {
                        	// Without the cache nothing is loaded here; the request carries only
                        	// the path-prefixed tile name and its position.
                        	request = new ImageRequest(requestPrefix + name, (int)mapInfo.tileSizeX, (int)mapInfo.tileSizeY, posX, posY);                    		
                        }
                	} else {
                		// tile outside the map: placeholder
                		request = new ImageRequest(null, (int)mapInfo.tileSizeX, (int)mapInfo.tileSizeY, posX, posY);
                		request.bitmap = MapImages.getUnknownTile();
                		request.loaded = true;
                		// Placeholders go straight into pendingRequests and skip the edge marks
                		// and priority lists below.
                		pendingRequests.add(request);
                		continue;
                	}	                                	                		
                	                	
                	// Each colour field holds how many pixels of this tile lie beyond one map
                	// edge: red left, green top, blue right, alpha bottom. For example, a tile at
                	// x -50 with the map starting at 20 gets red 70.
                	if (notVisible) {
                		if (posX < unvisibleData.left) request.red = (int)(unvisibleData.left - posX);
                		if (posY < unvisibleData.top) request.green = (int)(unvisibleData.top - posY);
                		if (posX + halfTileWidth > unvisibleData.right) request.blue = (int)(posX + halfTileWidth - unvisibleData.right);
                		if (posY + halfTileHeight > unvisibleData.bottom) request.alpha = (int)(posY + halfTileHeight - unvisibleData.bottom);
                	}

                	// Tiles at most one step away from the centre tile, including diagonals, count
                	// as near; all others count as far.
                	if (leftTilePoint + x != centralTilePointX || topTilePoint + y != centralTilePointY) {
                		if (Math.abs(leftTilePoint + x - centralTilePointX) <= 1 && Math.abs(topTilePoint + y - centralTilePointY) <= 1) {
                			nearRequests.add(request);
                		} else {
                			farRequests.add(request);
                		}
                	} else if (request != null) {
	            		centralRequest = request;
                	}
            	}
            }
			// The centre request can be missing when the centre tile lies outside the grid,
			// because placeholders leave the loop body before this point.
			if (centralRequest != null) {
				requests.add(centralRequest);
			}
    		for (int i = 0; i < nearRequests.size(); i++) requests.add((ImageRequest)nearRequests.get(i));
    		for (int i = 0; i < farRequests.size(); i++) requests.add((ImageRequest)farRequests.get(i));
		} catch (Exception e) {
			// Errors are logged with the map file path and swallowed, so the caller gets no
			// exception.
			Logger.error(logTag, "appendRequest(), filePath: " + filePath, e);
		}
	}
	
	public abstract void updateTile(ImageRequest imageRequest);

	public String getPath() {
		return path;
	}
	
	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public boolean isReady() {
		// Both the subclass's own check and a mapInfo obtained from the header are required.
		return isValid() && mapInfo != null;
	}

	public FileMapConfig getMapInfo() {
		return mapInfo;
	}
	
	public int getScale() {
		return mapInfo.getZoom();
	}

	/**
	 * version guards the header cache format: a cached file whose first int differs, or that holds
	 * nothing after that int, is deleted and rebuilt.
	 */
	public FileMap(int version, String path, boolean cacheEnabled) {
		this.path = path;
		this.filePath = path;
		this.requestPrefix = path;
		this.cacheEnabled = cacheEnabled;
		
		try {
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				// the parsed header is cached in a file keyed by the map path and its modification time
				cacheFilePath = FileUtils.rootDirectory + "cache/map/" + StreamUtils.hashName(file.getAbsolutePath() + file.lastModified());
				byte[] cacheData = FileUtils.loadBytes2(new File(cacheFilePath));
				// Four bytes or fewer means only the version int and no header, so the cache
				// counts as stale.
				if (cacheData != null && (cacheData.length <= 4 || new DataInputStream(new ByteArrayInputStream(cacheData)).readInt() != version)) {
					FileUtils.deleteByPath(cacheFilePath);
					cacheData = null;
				}
				if (cacheData == null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeInt(version);
					// With no usable cache, writeHeader produces the header. It is saved only if
					// it wrote something after the version int.
					writeHeader(dos);
					if (baos.toByteArray().length > 4) {
						FileUtils.saveBytes2(cacheFilePath, baos.toByteArray());
					}
					StreamUtils.closeQuietly(dos);
					StreamUtils.closeQuietly(baos);
				} else {
					ByteArrayInputStream bais = new ByteArrayInputStream(cacheData);
					DataInputStream dis = new DataInputStream(bais);
					dis.readInt(); // the version, already checked above
					// A cached header that no longer parses clears the whole map header cache and
					// switches navigation to item 3, leaving this map without setup.
					if (!readHeader(dis)) {
						FileUtils.deleteFolderContents(FileUtils.rootDirectory + "cache/map/", false);						
						AppContext.getMainSmartMaps().setNavigationItem(3);
						return;
					}
					StreamUtils.closeQuietly(dis);
					StreamUtils.closeQuietly(bais);
				}			
				if (mapInfo != null && mapInfo.isValid()) {
					// Starts at the zoom level held in the first tile offset entry, and only when
					// the header gave a valid config and at least one tile.
					if (getTileCount() > 0) setZoomLevel(getTileOffset(0));
				}
			}
		} catch (Exception e) {
			Logger.error(logTag, "constructor()", e);
		}
	}
}
