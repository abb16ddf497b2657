/*
 * Handles the OK button of the no-address-found dialog and does nothing itself, so pressing it
 * only closes the dialog.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class AddressNotFoundListener implements DialogInterface.OnClickListener {

    final AddressResultHandler handler;

    AddressNotFoundListener(AddressResultHandler addressResultHandler) {
        handler = addressResultHandler;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
