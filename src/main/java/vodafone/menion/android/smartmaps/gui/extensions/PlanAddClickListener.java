package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * Menu No. 30010
 */
class PlanAddClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		// Action 30010 delegates entirely to the network manager's addCurrentLocation().
		AppContext.getPlannerContent().addCurrentLocation();
	}
}
