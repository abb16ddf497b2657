/*
 * Remembers the category picked in the import screen's category spinner by storing its value under
 * a settings key.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import vodafone.menion.android.smartmaps.poi.PoiClass;
import vodafone.menion.android.smartmaps.settings.Settings;

class CategorySelectedListener implements
		android.widget.AdapterView.OnItemSelectedListener {
	final ImportDataScreen screen;

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
		// The position is read from the spinner itself, not from the argument i, and is mapped to
		// a category of the PoiClass given at construction.
		Settings.setString("KEY_S_IMPORT_DATA_SCREEN_LAST_CATEGORY", category
				.getCategory(
						screen.categories_spinner.getSelectedItemPosition())
				.getValue());
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}

	private final PoiClass category;

	CategorySelectedListener(ImportDataScreen importdatascreen, PoiClass poiclass) {
		screen = importdatascreen;
		category = poiclass;
	}
}
