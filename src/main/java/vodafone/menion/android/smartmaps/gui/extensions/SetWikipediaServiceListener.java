/*
 * On each click, replaces the static MainSmartMaps.gcDataImporter with a new WikipediaService
 * instance.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.dialogs.WikipediaService;

class SetWikipediaServiceListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		MainSmartMaps.gcDataImporter = new WikipediaService();
	}
}
