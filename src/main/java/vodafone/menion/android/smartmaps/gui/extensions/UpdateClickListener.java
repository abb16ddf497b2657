package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

/**
 * Menu No. 20090
 */
class UpdateClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		// UpdateScreen opens only through the callback. This uses the same agreement key as 20095,
		// but showInternetDialog instead of showInternetDialogDueUpdate.
		NotificationHelper.showInternetDialog(Settings.getCurrentActivity(),
				"KEY_B_SHOW_NET_WARNING_UPDATE_SCREEN_AGREED",
				new OpenUpdateScreenCallback(UpdateClickListener.this));
	}
}
