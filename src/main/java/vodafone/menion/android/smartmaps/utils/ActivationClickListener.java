/*
 * Dialog button handler that ignores which dialog and button it receives and always starts the
 * activation screen as a new activity from the main app context.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;
import android.content.Intent;

import vodafone.menion.android.smartmaps.gui.ActivationScreen;

class ActivationClickListener implements DialogInterface.OnClickListener {
	
	final ActivationManager manager;
	
	ActivationClickListener(ActivationManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(AppContext.getMainSmartMaps(), ActivationScreen.class);
		AppContext.getMainSmartMaps().startActivity(intent);
	}

}
