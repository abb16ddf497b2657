/*
 * Runs a data import described by extras of an Intent, then calls destroyImportThread2 on the
 * activity. With no file path and a waypoint pending in ImportDataScreen, that single waypoint is
 * added to the named database and class; otherwise the whole file goes to
 * PouImporter.importMultiDataFile2 together with any waypoint file path.
 */
package vodafone.menion.android.smartmaps;

import android.content.Intent;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.gui.ImportDataScreen;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PouImporter;
import vodafone.menion.android.smartmaps.utils.Analytics;

class ImportDataRunnable implements Runnable {

	final MainSmartMaps activity;
	private final Intent data;

	ImportDataRunnable(MainSmartMaps activity, Intent data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void run() {
		String filePath = data.getStringExtra("filePath");
		String filePathWaypoints = data.getStringExtra("filePathWaypoints");
		String databaseName = data.getStringExtra("databaseName");
		String className = data.getStringExtra("className");
		String categoryName = data.getStringExtra("categoryName");
		String categoryPath = data.getStringExtra("categoryFilePath");
		String categoryIcon = data.getStringExtra("categoryIconIdent");
		// The multicategory flag comes from the overwrite extra and is true when the extra is
		// missing.
		boolean multicategory = data.getBooleanExtra("overwrite", true);
		PoiCategory category = null;
		// A category is built only when a name arrives; otherwise null goes to the importer.
		if (categoryName != null) {
			category = new PoiCategory(null, 1);
			category.setKey(categoryName);
			category.styleName = categoryPath;
			category.setIconIdent(categoryIcon);
		}

		// The event carries the lower-cased text after the last dot of the path; a null path
		// throws here and the catch swallows it, so tracking failure never blocks the import.
		try {
			Analytics.trackEvent("action_import_data", new String[]{"type", "import multiData - "
					+ filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase()});
		} catch (Exception e) {
			// do nothing
		}
		if (filePath == null && ImportDataScreen.pendingWaypoint != null) {
			// a saved place (request 10005) goes into the chosen category
			ArrayList waypoints = new ArrayList();
			waypoints.add(ImportDataScreen.pendingWaypoint);
			// Cleared right after use so the same waypoint is not imported again.
			ImportDataScreen.pendingWaypoint = null;
			PouImporter.addWaypoints(waypoints, databaseName, className, category, false);
		} else {
			PouImporter.importMultiDataFile2(filePath, databaseName, className, category, multicategory, filePathWaypoints);
		}
		activity.destroyImportThread2();
	}

}
