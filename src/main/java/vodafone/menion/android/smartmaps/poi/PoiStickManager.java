/*
 * Manages four fixed POU databases under the root directory's poi folder, addressed by index 0 to
 * 3 (guide, search, waypoints, found caches). initialize loads all four, creating any missing file
 * as an empty POU file, and keeps each parsed PouFile in a static field; findDatabase and
 * getDatabase map a path or index back to that field. The index is the shared key, so getFilePath,
 * getIconName, getDatabaseIndex, getDatabase and createDatabase must keep the same order. Loading
 * the found-caches database also gives each item its own icon, chosen from its cache's field
 * notes.
 */
package vodafone.menion.android.smartmaps.poi;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.geocaching.FieldNote;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingUtils;
import vodafone.menion.android.smartmaps.geoData.FeatureStyle;
import vodafone.menion.android.smartmaps.maps.mapItems.PoiMapItem;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class PoiStickManager {

	/**
	 * Each path is built by joining rootDirectory, "poi/" and a fixed file name. It is recomputed
	 * on every call, so it follows any change to rootDirectory.
	 */
	public static String guideFilePath() {
		return FileUtils.rootDirectory + "poi/" + "sticky_guide.pou";
	}
	public static String searchFilePath() {
		return FileUtils.rootDirectory + "poi/" + "sticky_search.pou";
	}
	public static String waypointsFilePath() {
		return FileUtils.rootDirectory + "poi/" + "sticky_waypoints.pou";
	}
	public static String foundedCachesFilePath() {
		return FileUtils.rootDirectory + "poi/" + "sticky_founded_caches.pou";
	}

	/**
	 * Bitmaps for the icon names of indexes 0 to 2. getIcon loads each one on first use and then
	 * reuses it.
	 */
	private static Bitmap waypointIcon1;
	private static Bitmap waypointIcon2;
	private static Bitmap waypointIcon3;

	/**
	 * Parsed databases by index 0 to 3. Each stays null until loadDatabase succeeds for that
	 * index, and releaseDatabases resets them.
	 */
	public static PouFile guideDatabase;
	public static PouFile searchDatabase;
	public static PouFile waypointsDatabase;
	public static PouFile foundedCachesDatabase;

	
	/**
	 * Returns null when the path is none of the four stick paths, because index -1 matches no case
	 * in getDatabase.
	 */
	public static PouFile findDatabase(String filePath) {
		int databaseIndex = getDatabaseIndex(filePath);
		return getDatabase(databaseIndex);
	}
	
	/**
	 * Only guideDatabase is checked, so if the guide load failed or stored nothing, all four are
	 * loaded again on the next call.
	 */
	public static void initialize() {
		if(guideDatabase == null) {
			loadDatabase(0);
			loadDatabase(1);
			loadDatabase(2);
			loadDatabase(3);
		}
	}
	
	/**
	 * A missing file is created first and then opened. A file with no structs returns early and
	 * stores nothing. The first category of the first struct is applied and set to state 0 before
	 * the PouFile is stored. Any exception is logged and swallowed, leaving the static field as it
	 * was.
	 */
	public static void loadDatabase(int databaseIndex) {
		try {
			File guideFile = new File(getFilePath(databaseIndex));
			if(guideFile.exists() == false) createDatabase(databaseIndex);

			PouFile poiFile = new PouFile(new File(getFilePath(databaseIndex)));
			if(poiFile.structs.size() == 0) return;

			PoiCategory category = poiFile.structs.get(0).categories.get(0);
			category.apply(true);
			category.setState(0);

			switch(databaseIndex) {
				case 0: guideDatabase = poiFile; break;
				case 1: searchDatabase = poiFile; break;
				case 2: waypointsDatabase = poiFile; break;
				case 3: 
					foundedCachesDatabase = poiFile;
					// For found caches, the icon of this category's map item is cleared, and the
					// loop below gives each item its own style instead.
					PoiMapItem mapItem = (PoiMapItem) AppContext.getMapItemManager().getItem(category.getKey());
					mapItem.setIcon(null);
					break;
			}

			if(databaseIndex == 3) {
				Waypoint wpts[] = category.getItems();
				for(int i = 0; i < wpts.length; i++) {
					// The geocache code is read from the resolved waypoint, while the style is set
					// on the array entry itself.
					Waypoint waypoint = category.resolveWaypoint(wpts[i]);
					
					ArrayList<FieldNote> fieldNotes = FieldNote.findFieldNotes(waypoint.geocache.getCode());
					// When the cache has no field notes, -1 is passed to getLogIcon; otherwise the
					// first note's log type chooses the icon.
					int logType = -1;
					if(fieldNotes != null && fieldNotes.size() > 0) {
						logType = fieldNotes.get(0).logType;
					} 
					// One style object serves both the normal and the highlighted state, so the
					// icon stays the same when the item is highlighted.
					FeatureStyle normalStyle = new FeatureStyle("PoiManagerStick", 1);
					normalStyle.setBitmap(ImageUtils.scaleBitmap(GeocachingUtils.getLogIcon(logType), ImageUtils.iconSize), 1.0F);
					wpts[i].normalStyle = normalStyle;
					wpts[i].highlightStyle = normalStyle;
				}
			}
		} catch(Exception e) {
			Logger.error("PoiManagerStick", "initializeStickDatabase(" + databaseIndex + "), e:" + e.toString());
		}
	}
	
	/**
	 * Matches the URL against the icon names of indexes 0 to 2. The name of index 3, or any other
	 * string, returns null.
	 */
	public static Bitmap getIcon(String url) {
		Bitmap icon = null;
		
		if(url.equals(getIconName(0))) {
			icon = waypointIcon1;
			if(icon == null) {
				icon = ImageUtils.loadBitmap(R.drawable.img_symbol_waypoint_01);
				waypointIcon1 = icon;
			}
        } else if(url.equals(getIconName(1))) {
        	icon = waypointIcon2;
        	if(icon == null) {
        		icon = ImageUtils.loadBitmap(R.drawable.img_symbol_waypoint_02);
        		waypointIcon2 = icon;
    		}
        } else if(url.equals(getIconName(2))) {
        	icon = waypointIcon3;
        	if(icon == null) {
        		icon = ImageUtils.loadBitmap(R.drawable.img_symbol_waypoint_03);
        		waypointIcon3 = icon;
        	}
        } else if(url.equals(getIconName(3))) {
        }
		
		return icon;
	}

	/**
	 * Any index outside 0 to 3 returns null.
	 */
	public static PouFile getDatabase(int databaseIndex) {
		PouFile database = null;
		switch(databaseIndex) {
			case 0: database = guideDatabase; break;
			case 1: database = searchDatabase; break;
			case 2: database = waypointsDatabase; break;
			case 3: database = foundedCachesDatabase; break;
		}
		return database;
	}
	
	public static void releaseDatabases() {
		guideDatabase = null;
		searchDatabase = null;
		waypointsDatabase = null;
		foundedCachesDatabase = null;
	}
	
	/**
	 * The comparison ignores case. A path that matches none of the four gives -1.
	 */
	public static int getDatabaseIndex(String filePath) {
		int databaseIndex = -1;
		
		if(filePath.equalsIgnoreCase(guideFilePath()) == true) databaseIndex = 0;
		else if(filePath.equalsIgnoreCase(searchFilePath()) == true) databaseIndex = 1;
		else if(filePath.equalsIgnoreCase(waypointsFilePath()) == true) databaseIndex = 2;
		else if(filePath.equalsIgnoreCase(foundedCachesFilePath()) == true) databaseIndex = 3;
		
		return databaseIndex;
	}
	
	/**
	 * These names are written as the icon identifier into new files by createDatabase, and getIcon
	 * matches against them. An unknown index gives an empty string.
	 */
	public static String getIconName(int databaseIndex) {
		String iconName = "";
		
		switch(databaseIndex) {
			case 0: iconName = "DATABASE_STICK_GUIDE_ICON"; break;
			case 1: iconName = "DATABASE_STICK_SEARCH_ICON"; break;
			case 2: iconName = "DATABASE_STICK_WAYPOINTS_ICON"; break;
			case 3: iconName = "DATABASE_STICK_FOUNDED_CACHES_ICON"; break;
		}
		
		return iconName;
	}
	
	/**
	 * An index outside 0 to 3 gives null, and then new File in loadDatabase throws a
	 * NullPointerException, which is logged.
	 */
	public static String getFilePath(int databaseIndex) {
		String filePath = null;
		
		switch(databaseIndex) {
			case 0: filePath = guideFilePath(); break;
			case 1: filePath = searchFilePath(); break;
			case 2: filePath = waypointsFilePath(); break;
			case 3: filePath = foundedCachesFilePath(); break;
		}
		
		return filePath;
	}
	
	/**
	 * Uses the same case-insensitive comparison as getDatabaseIndex but handles null. For a
	 * non-null path it equals getDatabaseIndex(filePath) != -1.
	 */
	public static boolean isStickDatabase(String filePath) {
		if(filePath == null) return false;
		return filePath.equalsIgnoreCase(guideFilePath()) || filePath.equalsIgnoreCase(searchFilePath()) || filePath.equalsIgnoreCase(waypointsFilePath()) || filePath.equalsIgnoreCase(foundedCachesFilePath());
	}

	// ///////////////////////////////////////////////////////////////////////
	// PRIVATE METHODS
	// ///////////////////////////////////////////////////////////////////////

	private static void createDatabase(int databaseIndex) {
		// Each empty file uses one STICK_ label as its name, description and file name, together
		// with the icon name of its index.
		switch(databaseIndex) {
			case 0: PouFileWriter.createEmptyPouFile2(guideFilePath(), "STICK_GUIDE", "STICK_GUIDE", "STICK_GUIDE", getIconName(0)); break;
			case 1: PouFileWriter.createEmptyPouFile2(searchFilePath(), "STICK_SEARCH", "STICK_SEARCH", "STICK_SEARCH", getIconName(1)); break;
			case 2: PouFileWriter.createEmptyPouFile2(waypointsFilePath(), "STICK_WAYPOINTS", "STICK_WAYPOINTS", "STICK_WAYPOINTS", getIconName(2)); break;
			case 3: PouFileWriter.createEmptyPouFile2(foundedCachesFilePath(), "STICK_FOUNDED_CACHES", "STICK_FOUNDED_CACHES", "STICK_FOUNDED_CACHES", getIconName(3)); break;
		}
	}
}
