package vodafone.menion.android.smartmaps.maps.mapItems;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.background.PerspectiveMatrix;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Base class for map overlays. Geometry is computed lazily: invalidate clears the flag, and the
 * next draw or hit query calls refresh, which recomputes it under the lock.
 */
public abstract class MapItem {
	private static String logTag = "MapItem";
	
	/**
	 * The caller picks which layer each pass draws; the current-position item uses layer 0.
	 */
	public int layer = 2;						// Item layer
	protected boolean active = false;
    private boolean visible = true; 			// Flag set if item should be displayed
    private boolean initialized = false; 		// Flag set false after invalidate
    protected RectF bounds = new RectF();		// Bounds on screen
    protected RectF geoBounds = new RectF(); 	// Bounds at map
    protected Object lock = new Object(); 		// Initialization lock
    
    
    /**
     * Set item visibility
     * 
     * @param visible - whether item is visible or not
     */
    public void setVisible(boolean visible){
		// Hidden items are not panned, so their cached geometry is stale when shown again.
		// Invalidating forces a recompute.
		this.visible = visible;
		invalidate();
	}
    
    
    /**
     * Get item visibility
     * 
     * @return visible
     */
    public boolean getVisible(){
		return visible;
	}
    
    
    /**
     * Null entries are skipped. Only the screen bounds move; geoBounds stay as they are.
     */
    protected void panPoints(PointF[] pts, float dx, float dy) {
    	try {
	    	for (int i = 0; i < pts.length; i++) {
	    		if (pts[i] != null) {
	    			pts[i].x = pts[i].x + dx;
	    			pts[i].y = pts[i].y + dy;
	    		}
	    	}
	    	
	    	bounds.offset(dx, dy);
    	} catch (Exception e) {
    		Logger.error(logTag, "panItems()");
    	}
    }
    
    
    protected abstract void onPan(float dx, float dy);
    
    
    /**
     * Return true if geometry could be recalculated
     */
    protected abstract boolean computeGeometry();
    
    
    /**
     * Draw item on screen
     * 
     * @param canvas - current canvas
     * @param offX - item screen offset (X)
     * @param offY - item screen offset (Y)
     */
    protected abstract void drawItem2(Canvas canvas, int offX, int offY);
    
    
    /**
     * Draw item on map
     * 
     * @param canvas - current canvas
     */
    protected abstract void drawOnMap(Canvas canvas, PerspectiveMatrix pm);
    
    
    /**
     * Adds to specified list all elements of this item belonging to rectangular map/screen region
     */
    protected abstract void collectItemsInRect(ArrayList rv, RectF rect);
    
    
    /**
     * Pan item by given offset
     * 
     * @param offX - offset in X
     * @param offY - offset in Y
     */
    protected void panItem(float offX, float offY){
    	// Hidden or uninitialized items are skipped here; they get a full recompute at their next
    	// draw instead.
    	synchronized(lock){
	    	if (visible && initialized){
				onPan(offX, offY);
			}
    	}
    }
    
    /**
     * If refresh fails, the item is simply not drawn this time.
     */
    protected void draw(Canvas canvas, int offX, int offY){
    	if (visible){
			if (!initialized) refresh();
			
			if (initialized){
				synchronized(lock){
					drawItem2(canvas, offX, offY);
				}
			}
    	}
    }
    
    
    /**
     * Draw item on map
     */
    protected void drawMap(Canvas canvas, PerspectiveMatrix pm){
    	if (visible) {
			if (!initialized) refresh();
			
			if (initialized) {
				synchronized (lock) {
					drawOnMap(canvas, pm);
				}
			}
    	}
    }
    
    
    /**
     * Adds to specified list all elements of this item belonging to rectangular map/screen region
     */
    protected void collectItems(ArrayList rv, RectF rect){
    	if (visible) {
			if (!initialized) refresh();
			
			if (initialized) {
				synchronized (lock) {
					collectItemsInRect(rv, rect);
				}
			}
    	}
    }
    
    
    
    /**
     * Hashtable enumeration order decides the order of the returned points.
     */
    protected PointF[] projectItemsMap(Hashtable items) {
    	Enumeration en = items.elements();
    	ArrayList itemsList = new ArrayList();
    	
    	while (en.hasMoreElements()) {
    		itemsList.add(((Waypoint)en.nextElement()).getLocation());
    	}
    	
    	return projectLocations(itemsList);
    }
    
    
    /**
     * Calculate screen projected locations
     * 
     * @return Screen projected locations
     */
    protected PointF[] projectLocations(ArrayList points){
    	try {
    		// If any point cannot be projected, the whole call returns null and leaves bounds and
    		// geoBounds unchanged.
    		if (points == null || AppContext.getMapView().getMapSource() == null) return null;
    		
	    	float x1 = Float.MAX_VALUE;
	    	float y1 = Float.MAX_VALUE;
	    	float x2 = -Float.MAX_VALUE;
	    	float y2 = -Float.MAX_VALUE;
	    	double gx1 = Double.POSITIVE_INFINITY;
	    	// gy1 collects the largest latitude and gy2 the smallest, so the top of geoBounds
	    	// holds the northern edge.
	    	double gy1 = Double.NEGATIVE_INFINITY;
	    	double gx2 = Double.NEGATIVE_INFINITY; 
	    	double gy2 = Double.POSITIVE_INFINITY;
	    	// An empty list returns an empty array and inverted screen bounds.
	    	PointF[] pts = new PointF[points.size()];
	    	
			
			Location actLoc;
			for (int i = 0; i < points.size(); i++) {
				
				actLoc = (Location)points.get(i);
				pts[i] = AppContext.getMapView().getMapSource().locationToScreen(actLoc);
				
				if (pts[i] == null)
					return null;
				
				y1 = Math.min(y1, pts[i].y);
				y2 = Math.max(y2, pts[i].y);
				x1 = Math.min(x1, pts[i].x);
				x2 = Math.max(x2, pts[i].x);
				gy1 = Math.max(gy1, actLoc.getLatitude());
				gy2 = Math.min(gy2, actLoc.getLatitude());
				gx1 = Math.min(gx1, actLoc.getLongitude());
				gx2 = Math.max(gx2, actLoc.getLongitude());
				
				// Keeps the screen bounds at least 1 px wide and high. A single point at (10,20)
				// gives bounds (10,20,11,21).
				if (x2 == x1)
					x2++;
				if (y2 == y1)
					y2++;
			}
				
			bounds = new RectF(x1, y1, x2, y2);
			geoBounds = new RectF((float)gx1, (float)gy1, (float)gx2, (float)gy2);
			
			return pts;
    	} catch (Exception e) {
    		Logger.error(logTag, "initializePointsLoc()", e);
    		return null;
    	}
    }
    
    
    protected PointF[] projectItemsList(Vector items) {
    	ArrayList itemsList = new ArrayList();
    	
    	for (int i = 0; i < items.size(); i++) {
    		itemsList.add(((Waypoint)items.get(i)).getLocation());
    	}
    	
    	return projectLocations(itemsList);
    }
    
    
    protected PointF[] projectLocationsList(Vector locs) {
    	ArrayList locsList = new ArrayList();
    	
    	for (int i = 0; i < locs.size(); i++) {
    		locsList.add((Location) locs.get(i));
    	}
    	
    	return projectLocations(locsList);
    }
    
    
    /**
	 * Geometry initializer
	 */
	protected void refresh(){
		synchronized(lock){
			// In camera mode, geometry is computed only once the camera manager is activated;
			// otherwise the item stays uninitialized.
			if (AppContext.getMapView() != null && AppContext.getMapView().getMapSource() != null) {
				initialized = computeGeometry();
			} else {
				initialized = false;
			}
		}
	}
    
	
	/**
	 * Get scale
	 * 
	 * @return scale value as float (displayed pixels multiply by this)
	 */
	public float getScale(){
		// Projects the current location and a copy shifted north by a fixed latitude step, then
		// divides the vertical pixel gap by 1000. This needs both a location and a projection. abs
		// covers screen y growing downward.
		Location loc1 = new Location(AppContext.getLocationState().getLastLocation());
		loc1.setLatitude(loc1.getLatitude() + 0.008980529704244879);
		PointF ptMy = AppContext.getMapView().getMapSource().locationToScreen(AppContext.getLocationState().getLastLocation());
		PointF pt1 = AppContext.getMapView().getMapSource().locationToScreen(loc1);
		
		// it's 1m in pixels
		return Math.abs((ptMy.y - pt1.y) / 1000);
	}
	
	
	/**
	 * Set flag that specified item is invalid now - forcing recalculations
	 */
	public void invalidate(){
		initialized = false;
	}
	
	public boolean getInitialized(){
		return initialized;
	}
}
