/*
 * Click handler that asks the main map activity to refresh its overlays.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

class RefreshOverlaysListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		AppContext.getMainSmartMaps().refreshOverlays();
	}
}
