/*
 * Closes the import screen when the view is clicked, without importing anything.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class ImportDataCancelClickListener2 implements View.OnClickListener {
	final ImportDataScreen screen;

	@Override
	public void onClick(View view) {
		screen.finish();
	}

	ImportDataCancelClickListener2(ImportDataScreen importdatascreen) {
		screen = importdatascreen;
	}
}
