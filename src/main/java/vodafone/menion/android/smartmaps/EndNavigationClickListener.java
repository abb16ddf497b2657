/*
 * On click, asks the end-navigation question through GuiDialogs.showQuestion, handing it an
 * EndNavigationConfirmListener that stops navigation when its own onClick runs.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class EndNavigationClickListener implements android.view.View.OnClickListener {

	final MainSmartMaps activity;

	EndNavigationClickListener(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GuiDialogs.showQuestion(activity, R.string.end_navigation, new EndNavigationConfirmListener(this));
	}

}
