/*
 * Click handler that starts the general search in the main map activity.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

class StartSearchListener implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		AppContext.getMainSmartMaps().startSearch();
	}
}
