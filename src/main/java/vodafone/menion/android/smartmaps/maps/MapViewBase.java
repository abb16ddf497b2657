/*
 * Abstract base for a map view that converts between screen points, geo points and Locations, and
 * that drives drawing. Subclasses supply the zoom, center and projection methods, and the
 * screen-location methods are built by combining them. drawMap2 is the drawing entry point: it
 * remembers the last size and scale so it can detect changes, then calls the subclass's
 * drawMapContent.
 */
package vodafone.menion.android.smartmaps.maps;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

public abstract class MapViewBase {
	
	/**
	 * Hit radius in pixels used for tap detection; callers may double it.
	 */
	public static int tapRadius = 10;

	protected int viewWidth, viewHeight;	
	/**
	 * MapZoom.currentScale seen at the last draw, used to notice zoom changes between frames.
	 */
	protected float lastScale;
	
	public abstract boolean drawMapContent(Canvas canvas, boolean phasePaintMap);
	
	public abstract String getTitle();
	
	public abstract int getMinZoom();
	
	public abstract int getMaxZoom();
	
	public abstract int getZoom();

	public abstract void setZoomLevel(int zoomLevel);
	
	public abstract int getMapWidth();
	
	public abstract int getMapHeight();

	public abstract void setCenter(double x, double y);
	
	public abstract Location getCenter();
	
	public abstract void setCenterLocation2(Location location);
	
	/*****************************************
	 * Convert between geo and screen points *
	 *****************************************/
	
	public PointF locationToScreen(Location location) {
		return geoPointToScreen(locationToGeoPoint(location));
	}
	
	public abstract PointF geoPointToScreen(PointDouble sourcePoint);
	
	public Location[] getCornerLocations() {
		// Uses the size from the last drawMap2 call, so both corners are at screen 0,0 before the
		// first draw.
		return new Location[] { 
				screenToLocation(0, 0),
				screenToLocation(viewWidth, viewHeight)
		};
	}	
	
	public Location screenToLocation(double screenX, double screenY) {
		return geoPointToLocation(screenToGeoPoint(screenX, screenY));
	}
	
	public abstract PointDouble screenToGeoPoint(double screenX, double screenY);
	
	public abstract PointDouble locationToGeoPoint(Location location);
	
	public abstract Location geoPointToLocation(PointDouble geoPoint);
	
	/******************************
	 * Screen drawing and updating *
	 ******************************/
	
	public boolean drawMap2(Canvas canvas, int width, int height) {
		boolean forceRedraw = false;
		// Checked before the fields are updated; any change in size or scale makes map items
		// recompute and forces a full repaint.
		if (width != viewWidth || height != viewHeight || MapZoom.currentScale != lastScale) {
			AppContext.getMapItemManager().invalidateItems();
			forceRedraw = true;
		}
		viewWidth = width;
		viewHeight = height;
		lastScale = MapZoom.currentScale;
		return drawMapContent(canvas, forceRedraw);
	}
}
