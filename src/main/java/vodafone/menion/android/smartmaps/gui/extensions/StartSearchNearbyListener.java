/*
 * Click handler that starts the nearby search in the main map activity.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

class StartSearchNearbyListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		AppContext.getMainSmartMaps().startSearchNearby();
	}
}
