/*
 * Reloads the class list on the import screen whenever the attached button changes state, whether
 * it becomes checked or unchecked.
 */
package vodafone.menion.android.smartmaps.gui;

import android.widget.CompoundButton;

class ImportCheckedChangeListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final ImportDataScreen screen;

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		screen.loadClasses();
	}

	ImportCheckedChangeListener(ImportDataScreen importdatascreen) {
		screen = importdatascreen;
	}
}
