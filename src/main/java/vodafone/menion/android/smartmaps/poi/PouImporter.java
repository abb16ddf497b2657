/*
 * Imports points and tracks into POU files. prepareFiles first creates or reuses the target files
 * (either one file for the given category, or one default file plus one per geocache type) and
 * records them in two static tables, keyed by type index and by path. Points are then routed by
 * geocache type to those files, and markImported flags each file's tracker as changed and empties
 * the tables. The counters and importedWaypoints are static state shared with PouImportListener,
 * WaypointCollector and ImportSummaryDialog, so they hold the state of the latest import.
 */
package vodafone.menion.android.smartmaps.poi;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GeoDataLoader;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocacheTypes;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class PouImporter {

	/**
	 * These are reset only by importMultiDataFile2; addWaypoints leaves them unchanged.
	 */
	static int importedPointCount = 0;
	static int importedTrackCount = 0;
	/**
	 * Geocache waypoints collected from the optional second file. It is null when no such file is
	 * given, which turns off waypoint matching in PouImportListener.
	 */
	static ArrayList importedWaypoints;
 
	/**
	 * pathsByIndex maps key 10001 to the default or category file, and each geocache type index to
	 * its file. pouFilesByPath maps each path to its change tracker. prepareFiles builds both
	 * tables and markImported empties them.
	 */
	private static Hashtable pouFilesByPath;
	private static Hashtable pathsByIndex;

	public static void importMultiDataFile2(String dataFilePath, String extractedName, String extractedDescription, PoiCategory category, boolean imported, String geocFilePath) {
		Logger.debug("FilePouImport", "importMultiDataFile(" + dataFilePath + ", " + extractedName + ", " + extractedDescription + ", " + (category == null ? "null" : category.getKey()) + ", " + imported + ", " + geocFilePath +  ")");
		long t1 = System.currentTimeMillis();
	
		try {
			if(prepareFiles(extractedName, extractedDescription, category, imported) == true) {
				// The geocache file is parsed first, so its waypoints are ready when points from
				// the main file arrive. If the files cannot be prepared, the error alert is shown;
				// an exception is only logged, with no alert.
				if(geocFilePath != null) {
					AppContext.getMainSmartMaps().setProgressText(ResourceStrings.getString2(R.string.loading));
					importedWaypoints = new ArrayList();
					GeoDataLoader.parseGeoData(new File(geocFilePath), new WaypointCollector());
				} else {
					importedWaypoints = null;
				}
				importedPointCount = 0;
				importedTrackCount = 0;
				GeoDataLoader.parseGeoData(new File(dataFilePath), new PouImportListener());
				// Mark POU files as changed
				markImported(null);
				AppContext.getMainSmartMaps().runOnUiThread(new ImportSummaryDialog());
			} else {
				AppContext.getMainSmartMaps().runOnUiThread(new ImportErrorDialog());
			}
			
			Logger.debug("FilePouImport", "importMultiDataFile(" + dataFilePath + ") finished time:" + (System.currentTimeMillis() -  t1));
		} catch(Exception e) {
			Logger.error("FilePouImport", "importMultiDataFile(" + dataFilePath + ", " + extractedName + ", " + extractedDescription + ", " + category + ", " + imported + ", " + geocFilePath + ")", e);
		}
	}

	/**
	 * Unlike the full import, this passes the list to markImported, so the added points are found
	 * in their category and highlighted. The counters are not changed.
	 */
	public static void addWaypoints(ArrayList wpts, String extractedName, String extractedDescription, PoiCategory category, boolean imported) {
		if(prepareFiles(extractedName, extractedDescription, category, imported) == true) {
			// Add waypoints...
			addWaypointsToFiles(wpts);
			// ... and mark files as changed
			markImported(wpts);
		}
	}
	
	/**
	 * A null or empty path becomes poi/<name>-<description>-<fileName>.pou under the root
	 * directory; for example, name "A", description "B" and type key "default" give
	 * poi/A-B-default.pou. When imported is true, an existing file is deleted and created again
	 * empty.
	 */
	private static boolean prepareFile(String filePath, String extractedName, String extractedDescription, String fileName, String iconName, int key, boolean imported) {
		if(filePath == null || filePath.length() == 0) 
			filePath = FileUtils.rootDirectory + "poi/" + extractedName + "-" + extractedDescription + "-" + fileName + ".pou";
		
		File file = new File(filePath);
		// an existing file is reused unless it is to be overwritten
		if(file.exists() == false || imported == true) {
			if(file.exists()) file.delete();
			if(PouFileWriter.createEmptyPouFile2(filePath, extractedName, extractedDescription, fileName, iconName) == false) {
				Logger.error("FilePouImport", "createFilesToWrite(" + filePath + "), error creating empty POU file!");
				return false;
			}
		}

		// The path is registered only after its file exists, so a file that failed to be created
		// is never registered.
		pathsByIndex.put(key, filePath);
		pouFilesByPath.put(filePath, new PouChangeTracker(filePath));
		
		return true;
	}
	
	/**
	 * Both tables are replaced on every call, which drops the paths of any earlier import. Without
	 * a category, the default file must succeed before the 14 type files (indexes 0 to 13) are
	 * tried, and the first failure stops the loop. With a category, its styleName is the path and
	 * only key 10001 is registered.
	 */
	private static boolean prepareFiles(String extractedName, String extractedDescription, PoiCategory category, boolean imported) {
		pathsByIndex = new Hashtable();
		pouFilesByPath = new Hashtable();

		boolean isCorrect = true;
		if(category == null) {
			if(prepareFile(null, extractedName, extractedDescription, "default", "", 10001, imported) == true) {
				for(int i=0;i<14;i++) {
					isCorrect = prepareFile(null, extractedName, extractedDescription, GeocacheTypes.getTypeKey(i), GeocacheTypes.getTypeKey(i), i, imported);
					if(isCorrect == false) break;
				}
			} else {
				isCorrect = false;
			}
		} else {
			isCorrect = prepareFile(category.styleName, extractedName, extractedDescription, category.getKey(), category.iconIdent, 10001, imported);
		}
		
		return isCorrect;
	}
	
	/**
	 * Groups the points by target file, so each file is written with one
	 * PouFileWriter.addWaypoints call. Non-geocaches go to key 10001. A geocache goes to its
	 * type's file and falls back to 10001 when its type has none, as happens in the category case.
	 * A point with no file is logged and skipped.
	 */
	static void addWaypointsToFiles(ArrayList waypoints) {
	 try {
		Hashtable filePaths = new Hashtable();
		
		int count = 0;
		for(int i=0;i<waypoints.size();i++) {
			Waypoint waypoint = (Waypoint) waypoints.get(i);
			String filePath = null;
			if(waypoint.isGeocache() == false) {
				filePath = (String) pathsByIndex.get(10001);
			} else {
				filePath = (String) pathsByIndex.get(waypoint.geocache.getType());
				if(filePath == null) filePath = (String) pathsByIndex.get(10001);
			}
			
			if(filePath == null || filePath.length() == 0) {
				Logger.error("FilePouImport", "addWaypointToPouFile(" + waypoint.getName() + "), not-possible to find correct file!");
			} else {
				ArrayList fileWaypoints = (ArrayList) filePaths.get(filePath);
				if(fileWaypoints == null) {
					fileWaypoints = new ArrayList();
					filePaths.put(filePath, fileWaypoints);
				}
				fileWaypoints.add(waypoint);
				count++;
			}
		}
		
		// write waypoints to files
		Enumeration enumeration = filePaths.keys();
		while(enumeration.hasMoreElements()) {
			String filePath = (String) enumeration.nextElement();
			PouFileWriter.addWaypoints(filePath, (ArrayList) filePaths.get(filePath));
		}
	 } catch(Exception e) {
		 Logger.error("FilePouImport", "addWaypointToPouFile(" + waypoints.size() + ")", e);
	 }
	}

	/**
	 * Returns early when nothing was prepared. With a non-empty list, each tracked file's category
	 * is searched by position and name, the highlightState of each matching item is set to 0, and
	 * then the category is applied again and highlighted.
	 */
	private static void markImported(ArrayList waypoints) {
		if(pathsByIndex == null || pathsByIndex.size() == 0) return;
		
		// Free filePaths
		pathsByIndex.clear();
		// Free pouFiles and mark them changed
		Enumeration enumeration = pouFilesByPath.keys();
		while(enumeration.hasMoreElements()) {
			PouChangeTracker tracker = (PouChangeTracker) pouFilesByPath.get(enumeration.nextElement());
			tracker.setChanged(true);
			if(waypoints != null && waypoints.size() > 0) {
				PoiCategory category = AppContext.getPoiManager().findPoiByPath(tracker.getFilePath());
				if(category != null) {
					int i, pos = 0;
					for(i=0;i<waypoints.size();i++) {
						Waypoint waypoint = (Waypoint) waypoints.get(i);
						int index = category.findIndexByPositionAndName(waypoint.getLocation().getLatitude(), waypoint.getLocation().getLongitude(), waypoint.getName());
						if(index != -1) {
							category.getItems()[index].highlightState = 0;
							pos++;
						}
					}
					category.apply(true);
					category.setHighlighted(true);
				}
			}
		}
		pouFilesByPath.clear();
	}

}
