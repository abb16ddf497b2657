/*
 * Before an address search, shows the internet-use dialog under a settings key; once the user
 * agrees, AddressWarningAgreedCallback starts SavePlace's coordinate search.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class SavePlaceAddressWarningClickListener implements View.OnClickListener {
    final SavePlace owner;

    SavePlaceAddressWarningClickListener(final SavePlace savePlace) {
        owner = savePlace;
    }

    @Override
    public void onClick(final View view) {
        NotificationHelper.showInternetDialog(owner, "KEY_B_SHOW_NET_WARNING_SAVE_POINT_GET_ADDRESS_AGREED", new AddressWarningAgreedCallback(this));
    }
}
