/*
 * Shows the internet-use dialog before an azimuth search, using the same settings key as
 * SavePlace's address search; agreeing runs AzimuthWarningAgreedCallback, which calls
 * searchAzimuth.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class SavePlaceAzimuthWarningClickListener implements View.OnClickListener {
    final SavePlaceAzimuth owner;

    SavePlaceAzimuthWarningClickListener(final SavePlaceAzimuth azimuth) {
        owner = azimuth;
    }

    @Override
    public void onClick(final View view) {
        NotificationHelper.showInternetDialog(owner, "KEY_B_SHOW_NET_WARNING_SAVE_POINT_GET_ADDRESS_AGREED",
            new AzimuthWarningAgreedCallback(this));
    }
}
