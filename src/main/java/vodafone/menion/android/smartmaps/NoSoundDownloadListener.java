/*
 * Button handler that runs action 30090, the same action MapChoiceListener runs directly once
 * voice files are ready. It is used for the question shown when they are not.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;

/**
 * Runs action 30090 when no sound files are present
 */
class NoSoundDownloadListener implements DialogInterface.OnClickListener {

	final MapChoiceListener parent;
	
	NoSoundDownloadListener(MapChoiceListener parent) {
		this.parent = parent;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		ActionsManager.getAction(30090).performClick();
	}
}
