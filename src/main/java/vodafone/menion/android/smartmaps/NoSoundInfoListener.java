/*
 * Button handler that runs action 20090. MapChoiceListener pairs it with NoSoundDownloadListener
 * in the question shown when voice files aren't ready.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;

/**
 * Runs action 20090 when no sound files are present
 */
class NoSoundInfoListener implements DialogInterface.OnClickListener {

	final MapChoiceListener parent;
	
	NoSoundInfoListener(MapChoiceListener parent) {
		this.parent = parent;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		ActionsManager.getAction(20090).performClick();
	}
}
