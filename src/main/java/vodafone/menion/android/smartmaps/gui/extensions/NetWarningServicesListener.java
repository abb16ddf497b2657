/*
 * Handles action 10000 by showing the internet warning dialog tied to the agreement key
 * KEY_B_SHOW_NET_WARNING_SERVICES_AGREED. It passes a ShowDialogCallback, whose execute opens
 * dialog 1 on the main screen.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

/**
 * Menu No. 10000
 */
class NetWarningServicesListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		NotificationHelper.showInternetDialog(AppContext.getMainSmartMaps(), 
				"KEY_B_SHOW_NET_WARNING_SERVICES_AGREED",
				new ShowDialogCallback(NetWarningServicesListener.this));
	}
}
