/*
 * Turns a tap on a row of the multi-result address dialog into a selection by passing the row
 * index to GetAddress.finishWithIndex.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class AddressChoiceListener implements DialogInterface.OnClickListener {

    final AddressResultHandler handler;

    AddressChoiceListener(AddressResultHandler addressResultHandler) {
        handler = addressResultHandler;
    }

    public void onClick(DialogInterface dialog, int which) {
        handler.activity.finishWithIndex(which);
    }
}
