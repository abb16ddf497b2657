/*
 * Dialog button handler used by SavePlaceClickListener when the icons file is missing. Any button
 * press performs the click of action 20090.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.DialogInterface;

/**
 * Opens menu No. 20090
 */
class ResetUpdateActionListener implements DialogInterface.OnClickListener {
	final SavePlaceClickListener owner;
	ResetUpdateActionListener(SavePlaceClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActionsManager.getAction(20090).performClick();
	}
}
