/*
 * Opens GetStringDialog titled with the class-name string under request code 1, which is distinct
 * from code 0 for the database name and code 2 for the category name.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

/**
 * Opens a dialog asking for a class name.
 */
class ClassNameClickListener implements View.OnClickListener {
	final ImportDataScreen screen;

	ClassNameClickListener(ImportDataScreen importdatascreen) {
		screen = importdatascreen;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(screen, GetStringDialog.class);
		intent.putExtra("title", ResourceStrings.getString2(R.string.class_name));
		screen.startActivityForResult(intent, 1);
	}
}
