/*
 * Forwards a click on any view it is attached to into a performClick on the action ActionsManager
 * returns for id 20110.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;

class ActionClickListener implements View.OnClickListener {
	final NavigatorBottomPanel owner;
	ActionClickListener(NavigatorBottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		ActionsManager.getAction(20110).performClick();
	}
}
