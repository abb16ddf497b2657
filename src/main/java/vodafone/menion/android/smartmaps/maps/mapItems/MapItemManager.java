/*
 * Keeps the map items in a Hashtable keyed by name and passes draw, pan, invalidate and hit-test
 * calls on to each item. Drawing goes one layer at a time: only items whose layer matches the
 * argument are drawn. Mode 0 calls each item's draw with screen offsets, and mode 1 calls drawMap
 * with a perspective matrix. The constructor registers the position marker, so the table is never
 * empty at first.
 */
package vodafone.menion.android.smartmaps.maps.mapItems;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import vodafone.menion.android.smartmaps.maps.background.PerspectiveMatrix;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class MapItemManager {
	private static String logTag = "MapItemManager";
	Hashtable items = new Hashtable();
	
	public MapItemManager() {
		MapItem item1 = null;
		item1 = new MyPositionMapItem();					// Map item to display actual position
		item1.layer = 0;
		item1.setVisible(true);
		// addItemIfAbsent marks the item active; a second manager with the same key would keep the
		// first item.
		addItemIfAbsent("mapActualLocationItem", item1);
	}

	
	/**
	 * Draw pack of items
	 * 
	 * @param layer - layer to draw
	 */
	public void drawItems(Canvas canvas, int offX, int offY, int layer) {
		drawItems2(canvas, 0, null, offX, offY, layer);
	}
	
	public void drawScreenItems(Canvas canvas, PerspectiveMatrix pm, int layer) {
		drawItems2(canvas, 1, pm, 0, 0, layer);
	}
	
	/**
	 * Only mode values 0 and 1 draw anything. Nothing is drawn until the map view and its map
	 * source exist. An exception from one item is logged and ends the whole pass, so the items
	 * after it are not drawn in that frame.
	 */
	private void drawItems2(Canvas canvas, int mode, PerspectiveMatrix pm, int offX, int offY, int layer) {
		try {
			if ((AppContext.getMapView() == null) || (AppContext.getMapView().getMapSource() == null)) return;
			
			Enumeration etr = items.keys();
			MapItem actItem;
			while (etr.hasMoreElements()) {
				actItem = (MapItem) items.get(etr.nextElement());
				if (actItem != null && actItem.layer == layer) {
					if (mode == 0) {
						actItem.draw(canvas, offX, offY);
					} else if (mode == 1) {
						actItem.drawMap(canvas, pm);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(logTag, "drawItems(" + canvas + ", " + layer + ")", e);
		}
	}
	
	/**
	 * Resets each item's initialized flag, so the next draw or hit test recomputes its geometry.
	 * There is no try block here, unlike panItems.
	 */
	public void invalidateItems() {
		Enumeration etr = items.elements();
		while (etr.hasMoreElements()) {
			((MapItem) etr.nextElement()).invalidate();
		}
	}
	
	
	public void panItems(float nodeX, float nodeY) {
		try {
			Enumeration etr = items.elements();
			while (etr.hasMoreElements()) {
				((MapItem) etr.nextElement()).panItem(nodeX, nodeY);
			}
		} catch (Exception e) {
			Logger.error(logTag, "panItem(" + nodeX + ", " + nodeY + ")", e);
		}
	}
	
	
	/**
	 * The radius is raised to at least 1 before being converted from dp to pixels. For r = 10 it
	 * becomes p pixels, and the search area is the square from (x - p, y - p) to (x + p, y + p),
	 * not a circle. Hidden items add nothing to the list.
	 */
	public ArrayList findItemsNear(float x, float y, float r) {
		if (r < 1) r = 1;
		r = StreamUtils.dpToPx(r);
		RectF mbb = new RectF(x - r, y - r, x + r, y + r);
		ArrayList rv = new ArrayList();
		Enumeration etr = items.keys();
		while (etr.hasMoreElements()) {
			((MapItem) items.get(etr.nextElement())).collectItems(rv, mbb);
		}
		
		return rv;
	}

	
	public void removeItem(String name) {
		items.remove(name);
	}
	
	/**
	 * This replaces any item already stored under the same name and does not set active. A null
	 * item fails on the layer assignment, and that failure is only logged.
	 */
	public void addItem2(String name, MapItem item, int layer) {
		try {
			item.layer = layer;
			items.put(name, item);
		} catch (Exception e) {
			Logger.error(logTag, "addItem(" + name + ", " + item + ", " + layer + ")", e);
		}
	}
	
	/**
	 * If the key already exists, this returns false and leaves the stored item in place. A null
	 * name throws from Hashtable.containsKey, and nothing here catches it.
	 */
	public boolean addItemIfAbsent(String name, MapItem item) {
		if (!items.containsKey(name)) {
			item.active = true;
			items.put(name, item);
			
			return true;
		} else
			return false;
	}
	
	public MapItem getItem(String name) {
		return (MapItem) items.get(name);
	}
	
	public boolean hasItem(String name) {
		if (items.get(name) != null)
			return true;
		else
			return false;
	}
}
