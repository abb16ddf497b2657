/*
 * Reads the source, class and optional category selected in the import screen's spinners and
 * passes them to importData. The screen's type decides the extra file argument: no file for 10005
 * and 10006, and for 10004 a waypoint file beside the track if one exists. Any other type imports
 * nothing.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import java.io.File;

import vodafone.menion.android.smartmaps.poi.AbstractFile;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PoiClass;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Starts the import into the selected database, class and category.
 */
class ImportDataButtonClickListener implements View.OnClickListener {
	final ImportDataScreen screen;

	@Override
	public void onClick(View view) {
		PoiCategory category = null;
		try {
			AbstractFile file = AppContext.getPoiManager().getSource(
					screen.databases_spinner.getSelectedItemPosition(), true);
			PoiClass poistruct = file.structs.get(screen.classes_spinner
					.getSelectedItemPosition());
			// With the cache box checked, category stays null and importData receives no category.
			if (!screen.checkBoxCache.isChecked())
				category = poistruct.categories
						.get(screen.categories_spinner.getSelectedItemPosition());
			if (screen.type == 10005 || screen.type == 10006)
				screen.importData(file, poistruct, category, null);
			else if (screen.type == 10004) {
				// waypoints exported next to the track file
				File file1 = new File((new StringBuilder()).append(
						ImportDataScreen.filePath.substring(0, ImportDataScreen.filePath.lastIndexOf(".")))
						.append("-wpts.gpx").toString());
				Logger.debug(ImportDataScreen.TAG, (new StringBuilder()).append(" - testOnWaypoints:")
						.append(file1.getAbsolutePath()).append(", exists:")
						.append(file1.exists()).toString());
				// For a path a/b.gpx the sibling a/b-wpts.gpx is tested and passed only if it
				// exists; a path without a dot makes substring throw, which ends in the catch
				// below.
				if (file1.exists())
					screen.importData(file, poistruct, category, file1);
				else
					screen.importData(file, poistruct, category, null);
			}
		} catch (Exception exception) {
			// Any failure, such as a spinner with no selection giving position -1, is only logged
			// and no import starts.
			Logger.error(ImportDataScreen.TAG, "onCreate()", exception);
		}
	}

	ImportDataButtonClickListener(ImportDataScreen importdatascreen) {
		screen = importdatascreen;
	}
}
