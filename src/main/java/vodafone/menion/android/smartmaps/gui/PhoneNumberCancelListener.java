/*
 * Dialog button handler that dismisses the dialog and finishes the GetStringDialogPhoneNumber
 * activity without storing anything.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class PhoneNumberCancelListener implements DialogInterface.OnClickListener {
    final GetStringDialogPhoneNumber number;

    PhoneNumberCancelListener(GetStringDialogPhoneNumber getStringDialogPhoneNumber) {
        number = getStringDialogPhoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        number.finish();
    }
}
