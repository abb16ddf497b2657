/*
 * Describes one map file split into levels, each with its own id, tag and tile configuration;
 * subclasses implement loadTiles to read the file into levels, areaPoints and the header fields.
 * writeHeader creates the lists, runs loadTiles, copies the collection name, pixel resolution and
 * level range into mapId, scale and the zoom bounds, and selects level 0 when any level exists.
 * The map index then records getPath, scale, getTileSet(0), each level's id and tag, and
 * areaPoints for every file. Tiles come from the selected level: setTilePosition packs a column
 * and row into a request, and updateTile turns them back into a bitmap index.
 */
package vodafone.menion.android.smartmaps.maps.definitions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Date;

import vodafone.menion.android.smartmaps.maps.tiles.ImageRequest;
import vodafone.menion.android.smartmaps.maps.viewport.FileMapConfig;
import vodafone.menion.android.smartmaps.utils.Logger;

public abstract class MapFileType extends FileMap {
    protected String description;
    protected String copyright; // kopirajt
    protected Date createdDate;
    protected Date modifiedDate;
    protected String mapId;
    protected String fileName;
    protected FileMapObject[] levels;
    protected ArrayList tileList;
    protected ArrayList loadedTiles;
    protected int maxZoom;
    protected int minZoom;
    protected int width;
    protected int height;
    protected int tileWidth;
    protected int tileDimension;
    protected int tileCount;
    protected float scaleX;
    protected float scaleY;
    protected double scale;
    protected double minLatitude;
    protected double maxLatitude;
    protected int levelCount;
    protected int type;
    protected ArrayList areaPoints;
    protected int zoomIndex = 0;
    // Header values the readers fill. Their loadTiles runs inside the FileMap constructor, before
    // this class's initializers, so none of these has one.
    protected int formatVersion, tileRowSize, tileHeaderSize, tileHeight, trailerValue, actualZoom;
    protected int minZoomLevel, maxZoomLevel, zMin, zMax;
    protected String collectionGuid, collectionName, basemapGuid, basemapName;
    protected double observerAltitude, horizontalFov, pixelResolution;
    protected Date captureDate, archiveDate;

    public MapFileType(String path) {
        super(100, path, true);
    }

    @Override
    protected String getTileName(int col, int row) {
        // The cache key: the file, the level and col * 100000 + row (col 3, row 42 gives 300042),
        // so tiles of other maps or levels never share a name while row stays below 100000.
        return filePath + ":" + zoomIndex + ":" + (col * 100000 + row);
    }

    protected abstract void loadTiles();

    /**
     * A level outside 0 to levels.length - 1 is ignored and the current level stays. While levels
     * is still null the thrown exception is caught and logged, so zoomIndex and mapInfo are left
     * unchanged.
     */
    @Override
    public void setZoomLevel(int level) {
        try {
            if (level < 0 || level >= levels.length) {
                return;
            }

            zoomIndex = level;
            mapInfo = levels[zoomIndex].mapInfo;
        } catch (Exception e) {
            Logger.error("FileMapPsTypeAbstract", "setZoom(" + zoomIndex + ")", e);
        }
    }

    @Override
    protected void writeHeader(DataOutputStream dos) {
        tileList = new ArrayList();
        loadedTiles = new ArrayList();
        areaPoints = new ArrayList();
        loadTiles();
        // the header's name (with its basemap), resolution and level range, as the index reads them
        mapId = collectionName;
        scale = pixelResolution;
        minZoom = minZoomLevel;
        maxZoom = maxZoomLevel;
        if (isValid()) {
            setZoomLevel(0);
        }
    }

    @Override
    protected boolean readHeader(DataInputStream dis) {
        return true;
    }

    /**
     * Keeps loadedTiles free of duplicates by a linear search, so each add costs time in
     * proportion to the list length.
     */
    protected void addTile(Integer value) {
        if (!loadedTiles.contains(value)) {
            loadedTiles.add(value);
        }
    }

    /**
     * The request carries the column in zoom and the row in tileX (see setTilePosition), so the
     * index is column + row * tiles per row of the current level: column 2, row 3 with 10 tiles
     * across gives 32. Any failure is only logged and leaves loaded unchanged.
     */
    @Override
    public void updateTile(ImageRequest request) {
        try {
            int index = request.zoom + request.tileX * getMapInfo().getTilesPerX();
            request.bitmap = levels[zoomIndex].getBitmap(index);
            request.loaded = true;
        } catch (Exception e) {
            Logger.debug("FileMapPsTypeAbstract", "directDownload(" + request + "), e:" + e.toString());
        }
    }

    @Override
    public void setTilePosition(ImageRequest request, int col, int row) {
        request.zoom = col;
        request.tileX = row;
    }

    /**
     * An index at or past the level count gives -1; the same bound gives an empty tag in
     * getTileName and null in getTileSet.
     */
    @Override
    public int getTileOffset(int index) {
        return (index < levels.length) ? levels[index].id : -1;
    }

    public String getTileName(int index) {
        return (index < levels.length) ? levels[index].tag : "";
    }

    public FileMapConfig getTileSet(int index) {
        return (index < levels.length) ? levels[index].mapInfo : null;
    }

    @Override
    public int getTileCount() {
        return levels.length;
    }

    @Override
    public int getMaxZoom() {
        return maxZoom;
    }

    @Override
    public int getMinZoom() {
        return minZoom;
    }

    public int getZoomLevel() {
        return zoomIndex;
    }

    @Override
    public int getTilesPerRow() {
        return maxZoom;
    }

    @Override
    public int getLevelCount() {
        return 0;
    }

    @Override
    public int getPixelFormat() {
        return 0;
    }

    public int getTileSizeValue() {
        return tileDimension;
    }

    /**
     * Returns the header's collection name copied in writeHeader, not the file path, which
     * getPath2 gives.
     */
    @Override
    public String getPath() {
        return mapId;
    }

    public String getPath2() {
        return filePath;
    }

    public ArrayList getLoadedTiles() {
        return loadedTiles;
    }

    @Override
    public boolean isValid() {
        return levels != null && levels.length > 0;
    }
}
