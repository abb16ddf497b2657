/*
 * Stores the value of the class chosen in the import screen's class spinner in settings, then
 * reloads the category list for that class.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import vodafone.menion.android.smartmaps.poi.AbstractFile;
import vodafone.menion.android.smartmaps.settings.Settings;

class ClassSelectedListener implements
		android.widget.AdapterView.OnItemSelectedListener {
	final ImportDataScreen screen;
	private final AbstractFile database;

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
		Settings.setString("KEY_S_IMPORT_DATA_SCREEN_LAST_CLASS",
				database.getStruct(screen.classes_spinner
						.getSelectedItemPosition()).getValue());
		// Categories depend on the chosen class, so they are reloaded after every class change,
		// once the new value is saved.
		screen.loadCategories();
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}

	ClassSelectedListener(ImportDataScreen importdatascreen, AbstractFile abstractfile) {
		screen = importdatascreen;
		database = abstractfile;
	}
}
