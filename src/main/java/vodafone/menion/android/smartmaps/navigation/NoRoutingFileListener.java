/*
 * Handles the other button of the missing-routing-file question by triggering the registered
 * action with id 20090.
 */
package vodafone.menion.android.smartmaps.navigation;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;

final class NoRoutingFileListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		ActionsManager.getAction(20090).performClick();
	}
}
