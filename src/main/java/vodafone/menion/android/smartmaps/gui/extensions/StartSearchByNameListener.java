/*
 * Click handler that starts search by name in the main map activity.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

class StartSearchByNameListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		AppContext.getMainSmartMaps().startSearchByName();
	}
}
