/*
 * Dialog button handler that looks up the registered action with id 20090 and simulates a click on
 * it.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;

class ShowDialogClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActionsManager.getAction(20090).performClick();
	}
}
