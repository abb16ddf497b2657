/*
 * Draws the tiles of one online provider onto a canvas, holding the view position as a center
 * point in the provider's tile coordinates at the current zoom. On each draw it works out the
 * visible tile range from that center, lastScale and the view size, and builds one request per
 * tile, the center tile first. It hands the whole set to the shared tile cache for loading, paints
 * the requests that overlap the view, and keeps them for reuse on the next draw. A zoom change
 * rescales the center by the ratio of tile counts, so the same spot stays in the middle.
 * Conversions between Location and tile coordinates go through the provider at the current zoom.
 */
package vodafone.menion.android.smartmaps.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.maps.tiles.ImageRequest;
import vodafone.menion.android.smartmaps.maps.online.OnlineMapProvider;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

/**
 * Map layer that draws the tiles of an online map source.
 */
public class OnlineMapLayer extends MapViewBase {

    /**
     * Supplies tile URLs, tile size, zoom range and coordinate conversions; setMapSource replaces
     * it and empties the reuse list at the same time.
     */
    private OnlineMapProvider mapSource;
    
    /**
     * Current zoom level; setZoomLevel clamps it into the provider's range whenever a provider is
     * set.
     */
    private int zoom;
	/**
	 * View center in the provider's coordinates at the current zoom, not yet multiplied by
	 * lastScale; the screen mappings below apply the scale.
	 */
	private PointDouble center = new PointDouble();

	/**
	 * Requests built during one drawMapContent call; the call empties it when it finishes
	 * successfully.
	 */
	private ArrayList drawQueue = new ArrayList();
	/**
	 * Requests from the last successful draw, searched by obtainTile; a match is removed so it is
	 * handed out at most once per draw.
	 */
	private ArrayList tileCache = new ArrayList();

    public OnlineMapLayer() {
    	setMapSource(AppContext.getOnlineManager().getActiveProvider(), true);
    }

	// reuses a tile from the last drawn set if possible, else creates a new request
	private ImageRequest obtainTile(int tileX, int tileY, int zoom, int tileSize) {
		ImageRequest result = null;
		for (int n = 0, nn = tileCache.size(); n < nn; n++) {
			ImageRequest mli = (ImageRequest) tileCache.get(n);
			if (mli.zoom == tileX && mli.tileX == tileY && mli.tileY == zoom) {
				result = (ImageRequest) tileCache.remove(n);
				break;
			}
		}
		// When nothing can be reused, a new request is built from the provider's URL for this tile
		// and sized to the scaled tile size.
		if (result == null) {
			result = new ImageRequest(mapSource.getTileUrl(tileX, tileY, zoom), tileSize, tileSize, tileX, tileY, zoom);
		} else {
			// A reused request takes the current scaled size, because lastScale may have changed
			// since the last draw.
			result.width = tileSize; result.height = tileSize;
		}

		if (!result.loaded) {
			// While a pinch is in progress, an unloaded tile gets the placeholder bitmap at the
			// provider's unscaled size and is marked not pending, so the tile cache is not
			// consulted during the gesture.
			if (MapZoom.isPinching()) {
			    result.bitmap = MapImages.getUnknownTile();
			    result.width = mapSource.getTileSize();
                result.height = mapSource.getTileSize();
                result.pending = false;
			} else {
                AppContext.getTileCache().fillFromCache(result);
			}
		}
		
		return result;
	}

    @Override
    public Location geoPointToLocation(PointDouble point) {
        // getMinZoom returns the current zoom, so the point is read at the zoom the layer is drawn
        // at.
        return mapSource.tileToLocation(point, getMinZoom());
    }
    
    @Override
    public String getTitle() {
    	return AppContext.getOnlineManager().getActiveProvider().getName()
    			+ " (" + AppContext.getOnlineManager().getActiveProvider().getTitle() + ")";
    }    

    @Override
    public void setCenter(double x, double y) {
		// The arguments are an offset added to the current center; a zero offset changes nothing.
		if (x != 0 || y != 0) {
		    setCenter2(center.x + x, center.y + y);
		}
    }

	@Override
	public void setZoomLevel(int zoom) {
		if (mapSource != null) {
			// Example: with a provider range of 2 to 18, a request for 20 becomes 18. A value
			// equal to the current zoom skips the recentering below.
			if (zoom < mapSource.getZoomMin()) zoom = mapSource.getZoomMin();
			else if (zoom > mapSource.getZoomMax()) zoom = mapSource.getZoomMax();
		}
		if (zoom != this.zoom) {
			if (this.center == null) this.setCenterLocation2(AppContext.getLocationState().getLastLocation());
			// old refers to the same object as center, so both factors are computed before
			// setCenter2 writes the new values.
			PointDouble old = center;
			Point oldTiles = mapSource.getTileCount(this.zoom);
			this.zoom = zoom;
			Point newTiles = mapSource.getTileCount(zoom);
			// Example: 4x4 tiles at the old zoom and 8x8 at the new one turn a center of (300,
			// 200) into (600, 400).
			double factorX = ((newTiles.x * 1.0d) / (oldTiles.x * 1.0d)) * old.x;
			double factorY = ((newTiles.y * 1.0d) / (oldTiles.y * 1.0d)) * old.y;
			this.setCenter2(factorX, factorY);
		}
	}

    @Override
    public void setCenterLocation2(Location location) {
    	Logger.debug("OnlineMapLayer", "setCenterLocation(" + location + ")");
        // Uses the current zoom, so this must run after the zoom has been set.
        PointDouble geo = mapSource.locationToTile(location, zoom);
        setCenter2(geo.x, geo.y);
    }

    /**
     * evenIfSameZoom true moves the layer to the provider's maximum zoom; false keeps the current
     * zoom. The center is only rescaled if the zoom actually changes.
     */
    public final void setMapSource(OnlineMapProvider source, boolean evenIfSameZoom) {
        this.mapSource = source;
		tileCache.clear();
		setZoomLevel(evenIfSameZoom ? source.getMaxZoom() : getMinZoom());
	}

    /**
     * Returns true when the frame was drawn; any exception is logged and gives false.
     */
    @Override
    public boolean drawMapContent(Canvas canvas, boolean clear) {
		try {
		    // Visible area in scaled pixels, centered on center*lastScale. Example: center (1000,
		    // 500), scale 1 and an 800x480 view give left 600, top 260, right 1400, bottom 740.
		    Rect rect = new Rect(
		 		(int) (center.x * lastScale - viewWidth / 2),
		 		(int) (center.y * lastScale - viewHeight / 2),
		 		(int) (center.x * lastScale + viewWidth / 2),
		 		(int) (center.y * lastScale + viewHeight / 2)
		    );
			float dbSizeScaled = mapSource.getTileSize() * lastScale;
			int sizeScaled = (int) Math.ceil(dbSizeScaled);
			// Continuing the example with 256-pixel tiles: columns 2 to 5 (nx 4), rows 1 to 2 (ny
			// 2), center tile (3, 1). A negative rect edge floors to negative indexes, which are
			// requested as well.
			int startX = (int) Math.floor(rect.left / dbSizeScaled);
			int startY = (int) Math.floor(rect.top / dbSizeScaled);
			int endX = (int) Math.floor((rect.left + rect.width()) / dbSizeScaled);
			int endY = (int) Math.floor((rect.top + rect.height()) / dbSizeScaled);
			int centerx = (int) Math.floor((rect.left + rect.width()/2) / dbSizeScaled);
			int centery = (int) Math.floor((rect.top + rect.height()/2) / dbSizeScaled);
			int nx = endX - startX + 1;
			int ny = endY - startY + 1;
			// the center tile is requested first
			drawQueue.add(obtainTile(centerx, centery, this.zoom, sizeScaled));
			for (int x = 0; x < nx; x++) {
				for (int y = 0; y < ny; y++) {
					int tx = x + startX;
					int ty = y + startY;
					// The center tile is already queued, so it is skipped here to appear only
					// once.
					if (tx != centerx || ty != centery) {
						drawQueue.add(obtainTile(tx, ty, this.zoom, sizeScaled));
					}
				}
			}
			
			// The full queue goes to the tile cache before any painting.
			AppContext.getTileCache().addNewRequests(drawQueue);

			for (int i = 0; i < drawQueue.size(); i++) {
				ImageRequest tile = (ImageRequest) drawQueue.get(i);
				
				RectF rectScreen = new RectF(0, 0, viewWidth, viewHeight);
				RectF rectTile = new RectF(
					tile.zoom * dbSizeScaled - rect.left,
					tile.tileX * dbSizeScaled - rect.top,
					tile.zoom * dbSizeScaled - rect.left + dbSizeScaled,
					tile.tileX * dbSizeScaled - rect.top + dbSizeScaled
				);
				// Only tiles that overlap the view are painted, but every queued tile still goes
				// into the reuse list below.
				if (RectF.intersects(rectScreen, rectTile)) {
					if (tile.tileX >= 0 && tile.tileX < mapSource.getTileCount(this.zoom).y) {
						tile.cropX =(int)rectTile.left;
						tile.cropY =(int)rectTile.top;
						MapImages.drawTile2(canvas, tile, lastScale, lastScale);
					} else {
						// Positions outside the accepted range are filled with solid gray.
						Paint p = new Paint();
						p.setColor(Color.GRAY);
						p.setStyle(Paint.Style.FILL);
						canvas.drawRect(rectTile, p);
					}
				}
			}
			// This draw's requests replace the previous reuse list; earlier requests that were not
			// reused are dropped here.
			tileCache.clear();
			int drawQueueSize = drawQueue.size();
			for (int i=0;i<drawQueueSize;i++)
				tileCache.add((ImageRequest) drawQueue.get(i));
			drawQueue.clear();
			return true;
		} catch (Exception ex) {
			Logger.error("OnlineMapLayer", "drawMap()", ex);
		}

        return false;
    }

    @Override
    public final int getMinZoom() {
    	return this.zoom;
    }    

    @Override
    public PointF geoPointToScreen(PointDouble geo) {
        // Example: geo (1100, 500), center (1000, 500), scale 2 and an 800-pixel-wide view give x
        // = 200 + 400 = 600.
        return new PointF(
            (float) ((geo.x - center.x) * lastScale + viewWidth / 2),
            (float) ((geo.y - center.y) *lastScale + viewHeight / 2)
        );        
    }

    @Override
    public PointDouble locationToGeoPoint(Location location) {
    	return mapSource.locationToTile(location, zoom);
    }
    
    public void setCenter2(double x, double y) {
        this.center.x = x;
        this.center.y = y;
    }

	@Override
	public int getMaxZoom() {
		return mapSource.getZoomMax();
	}

	@Override
	public PointDouble screenToGeoPoint(double screenX, double screenY) {
		// Inverse of geoPointToScreen: the pixel offset from the view middle is divided by
		// lastScale and added to the center.
		return new PointDouble(
			center.x + (screenX - viewWidth / 2) / lastScale,
			center.y + (screenY - viewHeight / 2) / lastScale
		);
	}

	@Override
	public int getZoom() {
		return mapSource.getZoomMin();
	}

	@Override
	public int getMapWidth() {
		return getMinZoom() + 1;
	}

	@Override
	public int getMapHeight() {
		return getMinZoom() - 1;
	}

    @Override
    public Location getCenter() {
    	// Location under the middle of the view.
    	return screenToLocation(viewWidth / 2, viewHeight / 2);
    }    
}
