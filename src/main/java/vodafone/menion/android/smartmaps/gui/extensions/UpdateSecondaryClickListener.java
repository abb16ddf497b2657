/*
 * Handles action 20095 by showing the update-specific internet warning through
 * showInternetDialogDueUpdate. It uses the same agreement key as action 20090 and passes a
 * callback that opens UpdateScreen.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

/**
 * Menu No. 20095
 */
class UpdateSecondaryClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        NotificationHelper.showInternetDialogDueUpdate(Settings.getCurrentActivity(),
                "KEY_B_SHOW_NET_WARNING_UPDATE_SCREEN_AGREED",
                new OpenUpdateScreenAfterAgreeCallback(UpdateSecondaryClickListener.this));
    }
}
