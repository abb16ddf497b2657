/*
 * PoiCategory reads a block of point offsets for one category from its parent file, loads the
 * waypoints those offsets lead to, and shows or hides them as a PoiMapItem registered in the map
 * item manager under the category key. initializeOffsets2 fills the offsets once, and both
 * getItemCount and getItems rely on them; items are loaded on the first getItems call and dropped
 * again by apply(false). The icon is resolved lazily and cached, and setIconIdent clears it. The
 * display state cycles 0, 1, 2 and is pushed to the live map item whenever one exists.
 */
package vodafone.menion.android.smartmaps.poi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.WaypointUtils;
import vodafone.menion.android.smartmaps.maps.MapScreenView;
import vodafone.menion.android.smartmaps.maps.mapItems.MapItem;
import vodafone.menion.android.smartmaps.maps.mapItems.PoiMapItem;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * The kind POI subitem for storing of points of a POI file
 */
public class PoiCategory extends PoiStyle {
	/** the points of the category, loaded from file */
	private Waypoint[] items;
	/** offsets of poi items */
	protected byte[] offsets;
	/** state of the display mode */
	protected int state2 = 0;
	/** identification string for category icon, used for autodetection of icon */
	protected String iconIdent = "";
	/** category icon for map drawing */
	private Bitmap icon;
	/** whether the item icon should be drawn centered or not - used for Stick icons */
	private boolean centered = false;
	
	/**
	 * Key of the map item; getKey fills it lazily with the index offset when it was never set.
	 */
	private String key;

	/**
	 * Constructor for POI category, structural element for PoiFile
	 * @param parent
	 * @param indexOffset
	 */
	public PoiCategory(AbstractFile parent, int indexOffset) {
		super(parent, indexOffset);
	}

	/**
	 * Sets the display state of the POI category and of its map item
	 * @param state POI rendering mode
	 */
	public void setState(int state) {
		// The state is stored before the map item lookup, so getStateDrawable reflects it even
		// while the category is not shown.
		this.state2 = state;
		PoiMapItem mapItem = getMapItem();
		if (mapItem != null)
			mapItem.setLabelMode(state2);
	}

	/**
	 * Matches on the waypoint timestamp and forces loading first; the first match wins and -1
	 * means no match.
	 */
	public int findIndexByKey(long key) {
		getItems();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].timestamp == key)
					return i;
			}
		}
		return -1;
	}

	public int findIndexByPosition(double latitude, double longitude) {
		Waypoint[] items = getItems();
		for (int i = 0, length = items.length; i < length; i++) {
			// Tolerance is 0.00003 degrees on each axis independently, so it is a small box rather
			// than a circle.
			if ((Math.abs(items[i].getLocation().getLatitude() - latitude) < 0.00003d) && (Math.abs(items[i].getLocation().getLongitude() - longitude) < 0.00003d))
				return i;
		}
		return -1;
	}

	public int findIndexByPositionAndName(double latitude, double longitude, String name) {
		Waypoint[] items = getItems();
		for (int i = 0, length = items.length; i < length; i++) {
			// Stricter than findIndexByPosition: a 0.00001 degree box plus an exact name match.
			if ((Math.abs(items[i].getLocation().getLatitude() - latitude) < 0.00001d) && (Math.abs(items[i].getLocation().getLongitude() - longitude) < 0.00001d)
					&& (items[i].getName().equals(name)))
				return i;
		}
		return -1;
	}

	private PoiMapItem getMapItem() {
		// The cast assumes that anything stored under this key is a PoiMapItem.
		MapItem mapItem = AppContext.getMapItemManager().getItem(getKey());
		if (mapItem == null)
			return null;
		else
			return (PoiMapItem) mapItem;
	}

	/**
	 * @return the count of items
	 */
	public int getItemCount() {
		initializeOffsets2();
		// Each offset takes 4 bytes, so 40 bytes of offsets give 10 items; offsets that are still
		// null give 0.
		return offsets == null ? 0 : offsets.length / 4;
	}

	/**
	 * @return whether the items are loaded
	 */
	public boolean hasItems() {
		return items != null;
	}

	public Waypoint[] getItems() {
		initializeOffsets2();
		if (items == null) {
			// The result is cached, including the empty array, so nothing is reloaded until
			// apply(false) clears items.
			if (config != null && styleName != null)
				items = config.loadSimpleWaypoints2(offsets, this);
			else
				items = new Waypoint[0];
		}
		return items;
	}

	public String getKey() {
		if (key == null)
			key = String.valueOf(index);
		return key;
	}

	public Waypoint resolveWaypoint(Waypoint wpt) {
		initializeOffsets2();
		return config != null ? config.loadWaypoint2(styleName, wpt) : null;
	}

	public void setKey(String k) {
		this.key = k;
	}

	@Override
	public void apply(boolean visible) {
		if (visible) {
			initializeOffsets2();

			// A new map item is built on every visible call; getIcon runs here first, so the
			// centered flag is current by the anchor check below.
			PoiMapItem poiMapItem = new PoiMapItem(getItems(), getIcon(), state2);
			// Stick databases neither count toward shownPoiCount nor follow the global POI
			// visibility switch.
			if (!PoiStickManager.isStickDatabase(styleName)) {
				MapScreenView.shownPoiCount += poiMapItem.getItemCount();
				poiMapItem.setVisible(PoiManager.poiVisible);
			}
			if (centered) {
				// For a 48x48 icon the anchor is (24, 32): horizontally centered, two thirds down.
				poiMapItem.setAnchor(getIcon().getWidth() / 2, (getIcon().getHeight() * 2) / 3);
			}

			// The third argument is 1 for stick databases and 2 for every other category.
			AppContext.getMapItemManager().addItem2(getKey(), poiMapItem, PoiStickManager.isStickDatabase(styleName) ? 1 : 2);
		} else {
			MapItem mapItem = AppContext.getMapItemManager().getItem(getKey());
			if (mapItem != null) {
				if (!PoiStickManager.isStickDatabase(styleName))
					MapScreenView.shownPoiCount -= ((PoiMapItem) mapItem).getItemCount();

				AppContext.getMapItemManager().removeItem(getKey());
			}

			Waypoint currentWpt = AppContext.getGuidingHelper().getTarget();

			// If the guiding target is one of these items (same timestamp and userData), the main
			// map is refreshed once.
			if ((currentWpt != null) && (items != null)) {
				for (int i = 0; i < items.length; i++)
					if ((items[i].timestamp == currentWpt.timestamp) && (items[i].userData == currentWpt.userData)) {
						WaypointUtils.refreshMainMap(AppContext.getMainSmartMaps());
						break;
					}
			}
			// Offsets are kept, but items are reloaded from file the next time they are needed.
			items = null;
		}
	}

	/**
	 * Set iconIdent, that has to be used for autodetecting iconName from packs
	 * @param iconIdent
	 */
	public void setIconIdent(String iconIdent) {
		this.iconIdent = iconIdent;
		// Clearing the icon makes the next getIcon resolve it again with the new ident.
		this.icon = null;
	}

	/**
	 * Clears the highlight state of every loaded item.
	 */
	public void reset() {
		if (items != null)
			for (int i = 0; i < items.length; i++)
				items[i].highlightState = 0;
	}

	public void setHighlighted(boolean highlighted) {
		PoiMapItem poiMapItem = getMapItem();
		if (poiMapItem != null)
			poiMapItem.setVisible(highlighted);
	}

	@Override
	public boolean isAvailable() {
		return getMapItem() != null;
	}

	/**
	 * highlightState 2 marks a disabled item, and any single one makes this false; items are
	 * expected to be loaded whenever the map item exists.
	 */
	public boolean allItemsEnabled() {
		if (!isAvailable())
			return false;

		for (int i = 0; i < items.length; i++) {
			if (items[i].highlightState == 2) {
				return false;
			}
		}
		return true;
	}

	public void toggleVisibility() {
		if (!isAvailable()) {
		} else {
			// Stays true for an empty item list, so an empty category is hidden as well.
			boolean allHidden = true;
			for (int i = 0; i < getItems().length; i++) {
				if (items[i].highlightState != 2) {
					allHidden = false;
					break;
				}
			}

			if (allHidden) {
				apply(false);
			} else {
				PoiMapItem poiMapItem = getMapItem();
				if (poiMapItem != null) {
					poiMapItem.invalidate();
				}
			}
		}
	}

	/**
	 * Loads offsets of the category points from the file
	 */
	private void initializeOffsets2() {
		if (offsets == null) {
			// A null path leaves offsets null, so this check and the toast repeat on every call.
			if (config.path == null)
				NotificationHelper.showToastShort("Wrong file");
			else {
				FileInputStream fis = null;
				try {
					File file = new File(config.path);
					if (!file.exists() || file.isDirectory()) {
						offsets = new byte[0];
						return;
					}
					fis = new FileInputStream(file);

					// The category block starts at the index offset with an int count of records.
					fis.skip(index);

					int count = config.readInt(fis);
					// A count outside 0..20000 is treated as unreadable and yields no items.
					if (count < 0 || count > 20000) {
						offsets = new byte[0];
						return;
					}
					
					if (config instanceof PoiFile) {
						// PoiFile stores raw 4-byte offsets, count of them in a row.
						offsets = new byte[count * 4];
						fis.read(offsets);
					} else if (config instanceof PouFile) {
						// PouFile records are 12 bytes (version 1) or 20 bytes (version 2); any
						// other version gives size 0 and no offsets.
						int ipoiSize = ((PouFile) config).version == 1 ? 12 : ((PouFile) config).version == 2 ? 20 : 0;
						byte[] buffer = new byte[count * ipoiSize];
						fis.read(buffer, 0, buffer.length);

						ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
						for (int i = 0; i < count; i++) {
							// Only the first 4 bytes of each record are kept, and zero entries are
							// skipped. For example, with count 3 and version 1 the records start
							// at 0, 12 and 24; if the one at 12 is zero, offsets holds 8 bytes,
							// which is 2 items.
							if (BinaryUtils.readLittleEndian(buffer, i * ipoiSize, 4) != 0) {
								baos.write(buffer, i * ipoiSize, 4);
							}
						}
						offsets = baos.toByteArray();
						baos.close();
					}

				} catch (Exception e) {
					// On failure offsets may remain null, so the read is attempted again on the
					// next call.
					Logger.error("PoiCategory", "initializeOffsets(), file:" + config.path, e);
				} finally {
					StreamUtils.closeQuietly(fis);
				}
			}
		}
	}

	public Bitmap getIcon() {
		if (icon == null) {
			// centered is set only for stick icons whose ident equals one of the names at indexes
			// 0 to 2.
			centered = false;
			if (PoiStickManager.isStickDatabase(styleName)) {
				icon = PoiStickManager.getIcon(iconIdent);

				for (int i = 0; i < 3; i++) {
					if (iconIdent.equals(PoiStickManager.getIconName(i))) {
						centered = true;
						break;
					}
				}
			} else {
				// The lookup order is "poi_<ident>2", then "android_<ident>", then the built-in
				// ic_poi drawable, and the result is scaled to the target size.
				icon = AppContext.getIconsManager().findIcon("poi_" + iconIdent + "2");
				if (icon == null)
					icon = AppContext.getIconsManager().findIcon("android_" + iconIdent);
			}
			if (icon == null)
				icon = BitmapFactory.decodeResource(AppContext.getMainSmartMaps().getResources(), R.drawable.ic_poi);

			icon = ImageUtils.scaleBitmap(icon, ImageUtils.targetSize);
		}
		return icon;
	}

	public String getIconIdent() {
		return iconIdent;
	}

	/**
	 * @return the drawable of the current state
	 */
	public Drawable getStateDrawable() {
		// State 0 maps to icon only, 1 to text only, 2 to icon with text, and any other value to
		// an empty drawable.
		return state2 == 0 ? styleIconOnly : state2 == 1 ? styleTextOnly : state2 == 2 ? styleIconText : ImageUtils.loadDrawable(R.drawable.img_empty);
	}

	public void cycleState() {
		// Any state outside 0 to 2 is left unchanged.
		if (state2 == 0) {
			setState(1);
		} else if (state2 == 1) {
			setState(2);
		} else if (state2 == 2) {
			setState(0);
		}
	}

	/**
	 * Get resource id for current state of the category
	 * @return
	 */
	public int getIconResource() {
		// The result is img_on_off when some items are disabled, img_on when all are enabled, and
		// img_off when the category is not shown.
		if (isAvailable()) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].highlightState == 2) {
					return R.drawable.img_on_off;
				}
			}
			return R.drawable.img_on;
		}
		return R.drawable.img_off;
	}

	@Override
	public String toString() {
		String toString = "POI CATEGORY\n";
		// An exception is logged and the text built so far is still returned.
		try {
			for (int i = 0; i < values.length; i++) {
				toString += "name: " + values[i] + "\n";
			}
			toString += "filePath: " + styleName + "\n";
			toString += "indexOffset: " + index + "\n";
			toString += "positionBasedOffset: " + state + "\n";
			toString += "iconIdent: " + iconIdent + "\n";
		} catch (Exception e) {
			Logger.error("PoiCategory", "toString(), e: " + e.toString());
		}
		return toString;
	}
}
