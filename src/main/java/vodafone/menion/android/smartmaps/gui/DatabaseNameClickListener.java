/*
 * Opens GetStringDialog titled with the database-name string under request code 0, which is
 * distinct from code 1 for the class name and code 2 for the category name.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

/**
 * Opens a dialog asking for a database name.
 */
class DatabaseNameClickListener implements View.OnClickListener {
	final ImportDataScreen screen;

	DatabaseNameClickListener(ImportDataScreen importdatascreen) {
		screen = importdatascreen;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(screen, GetStringDialog.class);
		intent.putExtra("title", ResourceStrings.getString2(R.string.database_name));
		screen.startActivityForResult(intent, 0);
	}
}
