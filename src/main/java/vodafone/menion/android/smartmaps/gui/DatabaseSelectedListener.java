/*
 * Saves the name of the POI source picked in the database spinner, then reloads the class list for
 * that source.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class DatabaseSelectedListener implements
		android.widget.AdapterView.OnItemSelectedListener {
	final ImportDataScreen screen;

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
		// getSource is called with true, the same flag the import button uses, so both map a
		// spinner position to the same source.
		Settings.setString("KEY_S_IMPORT_DATA_SCREEN_LAST_DATABASE",
				AppContext.getPoiManager().getSource(
						screen.databases_spinner.getSelectedItemPosition(),
						true).getName());
		screen.loadClasses();
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}

	DatabaseSelectedListener(ImportDataScreen importdatascreen) {
		screen = importdatascreen;
	}
}
