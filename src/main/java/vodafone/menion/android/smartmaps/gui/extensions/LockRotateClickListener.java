/*
 * Handles action 20170 by calling setRotationLock(false) on the main screen, on every click.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * Menu No. 20170
 */
class LockRotateClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		AppContext.getMainSmartMaps().setRotationLock(false);
	}
}
