/*
 * Click handler that passes its screen, a preference key and a new ActivateDataTask holding this
 * listener to NotificationHelper.showInternetDialog.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class AgreeClickListener implements View.OnClickListener {
	final ActivationScreen screen;

	AgreeClickListener(ActivationScreen screen) {
		this.screen = screen;
	}
	@Override
	public void onClick(View view) {
		NotificationHelper.showInternetDialog(screen,
				"KEY_B_SHOW_NET_WARNING_ACTIVATION_SCREEN_AGREED",
				new ActivateDataTask(this));
	}
}
