/*
 * Draws one or more tiled file maps into a shared viewport. It converts between screen pixels,
 * projected map coordinates and Android Location values. The managers list holds the open maps,
 * and index 0 acts as the current map whose projection, zoom limits and size drive the conversions
 * and the viewport. Each draw collects tile and label requests from every map, fills them through
 * the app tile cache and paints them. It then looks up more map files covering the visible
 * corners, which can be added next to the current map or in place of it. Adding a map or changing
 * zoom rebuilds the viewport around its existing center.
 */
package vodafone.menion.android.smartmaps.maps;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;

import java.io.File;
import java.util.ArrayList;

import vodafone.menion.android.smartmaps.projection.MapProjection;
import vodafone.menion.android.smartmaps.maps.tiles.ImageRequest;
import vodafone.menion.android.smartmaps.maps.tiles.TileCache;
import vodafone.menion.android.smartmaps.maps.background.AbstractMapScreenBackground;
import vodafone.menion.android.smartmaps.maps.definitions.FileMap;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileManager;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileType;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.maps.viewport.Viewport;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

public class FileMapLayer extends MapViewBase {

    private static String TAG = "FileMapLayer";
    /**
     * Guards the static scratch points below, which every instance and thread shares through the
     * static helper methods.
     */
    private static final Object LOCK = new Object();

    /**
     * Reused input and output buffers for projection calls, touched only while LOCK is held.
     */
    private static PointDouble scratchIn = new PointDouble();
    private static PointDouble scratchOut = new PointDouble();

    /**
     * Open maps in priority order, with index 0 as the current map; entries are cast to FileMap,
     * MapFileType or OnlineMap depending on the caller.
     */
    public ArrayList managers;
    /**
     * Tile and label requests are rebuilt on every draw, and keeping them as fields lets the same
     * lists be reused instead of reallocated.
     */
    protected ArrayList drawables;
    protected ArrayList labels;

    protected Viewport mapSurface;
    /**
     * Map units per screen pixel along x and y, set in createMapSurface; they stay zero until a
     * surface exists, so setCenter moves nothing before then.
     */
    protected double scaleX, scaleY;
    /**
     * Time of the last file-map area lookup in drawMapContent; zero makes the next draw run the
     * lookup at once.
     */
    private long lastUpdateTime;

    public FileMapLayer() {
        scaleX = 0;
        scaleY = 0;
        drawables = new ArrayList();
        labels = new ArrayList();
        managers = new ArrayList();
    }

    @Override
    public Location geoPointToLocation(PointDouble geo) {
        return geoToLocation(getCurrentManager().getMapInfo().getProjection(), geo.x, geo.y);
    }

    @Override
    public PointDouble locationToGeoPoint(Location location) {
        return locationToGeo(getCurrentManager().getMapInfo().getProjection(), location);
    }

    @Override
    public PointF geoPointToScreen(PointDouble geo) {
        // Uses lastScale from the base view so screen positions match the scale tiles are drawn
        // at.
        PointDouble point = mapSurface.geoToPixelScaled(geo, lastScale);
        return new PointF((float) point.x, (float) point.y);
    }

    @Override
    public PointDouble screenToGeoPoint(double screenX, double screenY) {
        return mapSurface.pixelToGeo(screenX, screenY, lastScale);
    }

    @Override
    public String getTitle() {
        // Scans from the newest map back to the current one, so a later map covering the center
        // wins; returns "-" when none covers it.
        if (hasManagers()) {
            for (int i = managers.size() - 1; i >= 0; i--) {
                FileMap fmt = (FileMap) managers.get(i);
                if (fmt.getMapInfo().getViewport().contains(mapSurface.getCenter())) {
                    return fmt.getPath();
                }
            }
        }
        return "-";
    }

    @Override
    public void setZoomLevel(int zoom) {
        lastUpdateTime = 0;

        // Walks backwards so that removing index i leaves the indices still to visit unchanged. A
        // map whose min-max range excludes the zoom is dropped, e.g. zoom 15 against a 10-14 map.
        // If every map is dropped, the surface is left as it was.
        for (int i = managers.size() - 1; i >= 0; i--) {
            FileMap fmt = (FileMap) managers.get(i);
            if (zoom >= fmt.getMinZoom() && zoom <= fmt.getMaxZoom()) {
                fmt.setZoomLevel(zoom);
            } else {
                removeManagerAt(i);
            }
        }

        if (managers.size() > 0) {
            resetSurfaceFor(getCurrentManager());
        }
    }

    @Override
    public int getZoom() {
        if (hasManagers()) {
            return getCurrentManager().getScale();
        }

        return 0;
    }

    @Override
    public int getMapWidth() {
        if (hasManagers()) {
            return getCurrentManager().getPixelFormat();
        }

        return 0;
    }

    @Override
    public int getMapHeight() {
        if (hasManagers()) {
            return getCurrentManager().getLevelCount();
        }

        return 0;
    }

    @Override
    public int getMaxZoom() {
        if (hasManagers()) {
            return getCurrentManager().getMaxZoom();
        }

        return 0;
    }

    @Override
    public int getMinZoom() {
        if (hasManagers()) {
            return getCurrentManager().getMinZoom();
        }

        return 0;
    }

    @Override
    public void setCenter(double screenCenterX, double screenCenterY) {
        // Turns a pixel offset from the screen center into map units, subtracting on y because
        // screen y grows downward. With scaleX 0.001 and an offset of 100 pixels, the center x
        // grows by 0.1.
        moveCenterTo(mapSurface.getCenter().x + scaleX * screenCenterX,
                mapSurface.getCenter().y - scaleY * screenCenterY);
    }

    public void moveCenterTo(double geoX, double geoY) {
        mapSurface.setCenter(new PointDouble(geoX, geoY));
    }

    @Override
    public Location getCenter() {
        // If no map is loaded or the projection throws, falls back to the last known device
        // location.
        Location geoPoint;
        try {
            geoPoint = geoToLocation(getCurrentManager().getMapInfo().getProjection(),
                    mapSurface.getCenter().x, mapSurface.getCenter().y);
        } catch (Exception ex) {
            geoPoint = AppContext.getLocationState().getLastLocation();
        }
        return geoPoint;
    }

    @Override
    public void setCenterLocation2(Location location) {
        if (hasManagers()) {
            try {
                PointDouble p = locationToGeo(getCurrentManager().getMapInfo().getProjection(), location);
                moveCenterTo(p.x, p.y);
            } catch (Exception e) {
                Logger.error(TAG, "setLocationCenter(" + location + ")", e);
            }
        }
    }

    public boolean isPointInActualMap2(float x, float y) {
        try {
            // Uses the same pixel-to-map transform as setCenter, then tests the point against each
            // map's viewport; any exception is logged and gives false.
            PointDouble gp = new PointDouble(mapSurface.getCenter().x + scaleX * x,
                    mapSurface.getCenter().y - scaleY * y);
            for (int i = 0; i < managers.size(); i++) {
                if (((FileMap) managers.get(i)).getMapInfo().getViewport().contains(gp)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "isPointInActualMap(" + x + ", " + y + ")", e);
        }

        return false;
    }

    @Override
    public boolean drawMapContent(Canvas canvas, boolean force) {
        try {
            if (mapSurface == null) {
                return false;
            }
            // A forced draw rebuilds the viewport from the current map and the view size before
            // collecting tiles; with no maps the null map throws, and the outer catch returns
            // false.
            if (force) {
                createMapSurface(getCurrentManager(), viewWidth, viewHeight);
            }

            if (hasManagers()) {
                drawables.clear();
                labels.clear();

                int itemsDrawn;

                // Collects from the newest map down to the current one, and the growth of
                // drawables is that map's tile count. A map that adds no tiles is dropped only
                // while others remain, so this loop never empties the list.
                for (int i = managers.size() - 1; i >= 0; i--) {
                    itemsDrawn = drawables.size();
                    ((FileMap) managers.get(i)).appendRequests(drawables, labels, mapSurface, lastScale);
                    itemsDrawn = drawables.size() - itemsDrawn;
                    if (itemsDrawn == 0 && managers.size() > 1) {
                        removeManagerAt(i);
                    }
                }

                // Without cache enabled on the current map, every tile is filled from cache and
                // all are queued as new requests; otherwise only the first tile is filled and null
                // is passed instead of a request list.
                if (!getCurrentManager().isCacheEnabled()) {
                    for (int i = 0, len = drawables.size(); i < len; i++) {
                        AppContext.getTileCache().fillFromCache((ImageRequest) drawables.get(i));
                    }
                    AppContext.getTileCache().addNewRequests(drawables);
                } else {
                    if (drawables.size() > 0) {
                        AppContext.getTileCache().fillFromCache((ImageRequest) drawables.get(0));
                    }
                    AppContext.getTileCache().addNewRequests(null);
                }

                // Labels are painted before tiles, so tiles land on top of them; a tile still
                // lacking a bitmap gets one more cache lookup just before it is drawn.
                for (int i = 0; i < labels.size(); i++) {
                    MapImages.drawTile2(canvas, (ImageRequest) labels.get(i), lastScale, lastScale);
                }

                for (int i = 0; i < drawables.size(); i++) {
                    ImageRequest tile = (ImageRequest) drawables.get(i);
                    if (tile.bitmap == null) {
                        AppContext.getTileCache().fillFromCache(tile);
                    }
                    MapImages.drawTile2(canvas, tile, lastScale, lastScale);
                }

                try {
                    long time = System.currentTimeMillis();
                    // File-map lookups run at most once per second and only when something visible
                    // was drawn; when this test fails, the OnlineMap branch below is still
                    // checked.
                    if (getCurrentManager() instanceof MapFileType && (time - lastUpdateTime > 1000) && (labels.size() > 0 || hasVisibleItems(drawables))) {
                        lastUpdateTime = time;
                        // corners[0] is read as the north-east corner and corners[1] as the
                        // south-west one, and each point passes y (lat) before x (lon).
                        Location[] corners = getCornerLocations();
                        if (corners != null) {
                            int num = ((MapFileType) getCurrentManager()).getTileOffset(((MapFileType) getCurrentManager()).getScale());
                            PointDouble ne = locationToGeoPoint(corners[0]);
                            PointDouble sw = locationToGeoPoint(corners[1]);
                            // Maps found for the area are added only if they match the current
                            // map's size. With a single map and no tiles on screen, the first map
                            // returned around the screen replaces everything.
                            ArrayList al = MapFileManager.getMapsInArea(ne.y, ne.x, sw.y, sw.x, num);

                            for (int i = 0; i < al.size(); i++) {
                                MapEntry me = (MapEntry) al.get(i);
                                loadSubMap(me, false);
                            }

                            if (managers.size() == 1 && drawables.size() == 0) {
                                MapEntry[] me = MapFileManager.getMapsAroundScreen(
                                        ne.y, ne.x, sw.y, sw.x, true);
                                if (me.length > 0) {
                                    loadSubMap(me[0], true);
                                }
                            }
                        }
                    } else if (getCurrentManager() instanceof OnlineMap) {
                        // online catalogue maps only; a file map between its lookups goes on
                        Location[] corners = getCornerLocations();
                        if (corners != null) {
                            int num = ((OnlineMap) getCurrentManager()).getScale();
                            PointDouble ne = locationToGeoPoint(corners[0]);
                            PointDouble sw = locationToGeoPoint(corners[1]);
                            ArrayList al = OnlineMapManager.getMapsInArea(
                                    ne.y, ne.x, sw.y, sw.x, num);

                            for (int i = 0; i < al.size(); i++) {
                                OnlineMap me = (OnlineMap) al.get(i);
                                loadFileManager(me, false);
                            }

                            if (managers.size() == 1 && drawables.size() == 0) {
                                OnlineMap[] me = OnlineMapManager.getMapsAroundScreenSorted(
                                        ne.y, ne.x, sw.y, sw.x, true);
                                if (me.length > 0) {
                                    loadFileManager(me[0], true);
                                }
                            }
                        }
                    }
                    // Reached on every draw with maps unless a lookup above throws; either way the
                    // failure is logged and the draw still returns true.
                    AppContext.getMainSmartMaps().update();
                } catch (Exception e) {
                    Logger.error(TAG, "drawMap()", e);
                }
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "drawMap(), managers: " + managers.size(), e);
        }

        return false;
    }

    /**
     * True if any tile has a nonzero alpha or color channel, so a list of fully zeroed tiles
     * counts as nothing visible.
     */
    private boolean hasVisibleItems(ArrayList v) {
        for (int i = v.size() - 1; i >= 0; i--) {
            ImageRequest tile = (ImageRequest) v.get(i);
            if (tile.alpha > 0 || tile.red > 0 || tile.blue > 0 || tile.green > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the current surface's pixel size and falls back to the shared background view size
     * before any surface exists.
     */
    private void resetSurfaceFor(FileMap fmt) {

        if (mapSurface != null) {
            createMapSurface(fmt, mapSurface.getWidth(), mapSurface.getHeight());
        } else {
            createMapSurface(fmt, AbstractMapScreenBackground.viewWidth,
                    AbstractMapScreenBackground.viewHeight);
        }
    }

    /**
     * The old center survives the rebuild, while a first surface starts at (0,0). The viewport
     * gets the map's width and height times the pixel counts, and the scales divide the viewport's
     * reported span by the pixel count: 0.48 over 480 pixels gives 0.001 per pixel.
     */
    private void createMapSurface(FileMap fmt, int viewsizeX, int viewSizeY) {
        PointDouble center;
        if (mapSurface != null)
            center = mapSurface.getCenter();
        else
            center = new PointDouble();

        mapSurface = new Viewport(center, fmt.getMapInfo().getWidth() * viewsizeX,
                fmt.getMapInfo().getHeight() * viewSizeY, viewsizeX, viewSizeY);

        scaleX = mapSurface.getDimLon() / viewsizeX;
        scaleY = mapSurface.getDimLat() / viewSizeY;
    }

    private void loadSubMap(MapEntry me, boolean clean) {
        // Skips files already open; otherwise it opens the file, sets the entry's zoom and asks
        // the map view to redraw only if the map was accepted.
        if (!hasMapFile(me.filePath)) {
            File f = new File(me.filePath);
            MapFileType fmt = MapFileManager.openMapFile(f);
            fmt.setZoomLevel(me.zoom);
            if (addNextMapManager2(fmt, false, clean)) {
                AppContext.getMapView().redraw();
            }
        }
    }

    private void loadFileManager(OnlineMap me, boolean clean) {
        // Works like loadSubMap, but the zoom comes from the online entry's scale.
        if (!hasMapFile(me.filePath)) {
            MapFileType fmt = MapFileManager.openMapFile(new File(me.filePath));
            fmt.setZoomLevel(me.getScale());
            if (addNextMapManager2(fmt, false, clean)) {
                AppContext.getMapView().redraw();
            }
        }
    }

    /**
     * Entries that are not MapFileType are read as OnlineMap. The filename must be non-null.
     */
    public boolean hasMapFile(String filename) {
        for (int i = 0; i < managers.size(); i++) {
            if (managers.get(i) instanceof MapFileType) {
                if (filename.equals(((MapFileType) managers.get(i)).filePath))
                    return true;
            } else {
                if (filename.equals(((OnlineMap) managers.get(i)).filePath))
                    return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasMapFile, reads filePath through FileMap for every entry and calls equals on the
     * stored path, so a null filename simply gives false.
     */
    public boolean isMapLoaded(String filename) {
        for (int i = 0; i < managers.size(); i++) {
            if (((FileMap) managers.get(i)).filePath.equals(filename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * force clears all maps first. Otherwise the map is appended when it matches the current map's
     * size, or replaces every map when replace is set. The surface is rebuilt for the new map
     * before it is added, and false means neither case applied or an exception was logged.
     */
    public boolean addNextMapManager2(FileMap fmt, boolean force, boolean replace) {
        try {
            if (force) {
                clearManagers();
                resetSurfaceFor(fmt);
                managers.add(fmt);
                return true;
            }

            if (isSameMapArea(fmt)) {
                resetSurfaceFor(fmt);
                managers.add(fmt);
                return true;
            } else if (replace) {
                clearManagers();
                resetSurfaceFor(fmt);
                managers.add(fmt);
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "addNextMapManager()", e);
        }

        return false;
    }

    private boolean isSameMapArea(FileMap map) {
        // An empty list accepts any map, so the first map is always taken.
        if (managers.size() == 0) {
            return true;
        }

        FileMap current = (FileMap) managers.get(0);
        double currentlng = current.getMapInfo().getWidth();
        double currentlat = current.getMapInfo().getHeight();
        double newlng = map.getMapInfo().getWidth();
        double newlat = map.getMapInfo().getHeight();
        // Sizes match within 0.001 on both axes: widths 1.0 and 1.0005 match, while 1.0 and 1.002
        // do not.
        return Math.abs(currentlng - newlng) < 0.001 && Math.abs(currentlat - newlat) < 0.001;
    }

    private void clearManagers() {
        // Tolerates a null list, and removal runs from the end through removeManagerAt.
        if (managers != null) {
            for (int i = managers.size() - 1; i >= 0; i--) {
                removeManagerAt(i);
            }
            managers.clear();
        }
    }

    private void removeManagerAt(int where) {
        // Out-of-range indices are ignored instead of throwing.
        if (where < managers.size()) {
            managers.remove(where);
        }
    }

    /**
     * Releases the lists; afterwards any method that reads managers, drawables or labels throws,
     * so this must be the last call on the layer.
     */
    public void dispose() {
        drawables.clear();
        drawables = null;
        labels.clear();
        labels = null;
        clearManagers();
        managers = null;
    }

    public boolean hasManagers() {
        return managers.size() > 0;
    }

    public FileMap getCurrentManager() {
        // Returns null when empty, so methods that chain calls on it without checking hasManagers
        // throw in that case.
        return hasManagers() ? (FileMap) managers.get(0) : null;
    }

    /*
     * HELP METHODS
     */
    public static Location geoToLocation(MapProjection proj, double x, double y) {
        // The shared scratch points need the lock so concurrent calls don't overwrite each other's
        // values. The Location uses TAG as its provider, with latitude from y and longitude from
        // x.
        synchronized (LOCK) {
            scratchIn.setLocation(x, y);
            proj.transform(scratchIn, scratchOut);
            if (scratchOut.y > 90 || scratchOut.y < -90) {
                // Transform once more when the latitude came out of range.
                proj.transform(scratchIn, scratchOut);
            }
            Location loc = new Location(TAG);
            loc.setLatitude(scratchOut.y);
            loc.setLongitude(scratchOut.x);
            return loc;
        }
    }

    public static PointDouble locationToGeo(MapProjection proj, Location loc) {
        return locationToGeo(proj, loc.getLatitude(), loc.getLongitude());
    }

    public static PointDouble locationToGeo(MapProjection proj, double lat, double lng) {
        synchronized (LOCK) {
            // Input puts lng in x and lat in y, matching geoToLocation's output, and the projected
            // point is returned while the lock is still held.
            scratchIn.setLocation(lng, lat);
            return proj.project(scratchIn);
        }
    }
}
