/*
 * Opens GetStringDialog titled with the category-name string under request code 2, which is
 * distinct from code 0 for the database name and code 1 for the class name.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

/**
 * Opens a dialog asking for a category name.
 */
class CategoryNameClickListener implements View.OnClickListener {
	final ImportDataScreen screen;

	CategoryNameClickListener(ImportDataScreen importdatascreen) {
		screen = importdatascreen;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(screen, GetStringDialog.class);
		intent.putExtra("title", ResourceStrings.getString2(R.string.category_name));
		screen.startActivityForResult(intent, 2);
	}
}
