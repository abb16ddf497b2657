package vodafone.menion.android.smartmaps;

import android.view.View;

import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.utils.AppContext;

class DismissErrorClickListener implements android.view.View.OnClickListener {

	final MainSmartMaps activity;

	DismissErrorClickListener(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Action 20110 runs first; dialog 6 is dismissed only if performClick() returns without
		// throwing.
		ActionsManager.getAction(20110).performClick();
		AppContext.getMainSmartMaps().dismissDialog(6);
	}

}
