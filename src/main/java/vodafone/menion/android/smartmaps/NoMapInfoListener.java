/*
 * Button handler that runs action 20090 whichever button was pressed. MapChoiceListener gives it
 * to the question shown when no map files exist.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;

/**
 * Runs action 20090 when no offline map is present
 */
class NoMapInfoListener implements DialogInterface.OnClickListener {

	final MapChoiceListener parent;
	
	NoMapInfoListener(MapChoiceListener parent) {
		this.parent = parent;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		ActionsManager.getAction(20090).performClick();
	}
}
