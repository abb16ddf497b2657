/*
 * Saves a confirmed phone number. After every "+" is stripped, the number must be exactly 12
 * characters long. It is then stored under KEY_B_PHONE_NUMBER and in Main.phoneNumber, the current
 * activity finishes, and Main.checkSubscription runs.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.Main;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class PhoneNumberSaveListener implements DialogInterface.OnClickListener {
    private final String phoneNumber;

    PhoneNumberSaveListener(String str) {
        phoneNumber = str;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String number = this.phoneNumber.replace("+", "");
        // Example: a 13-character entry with one leading "+" leaves 12 characters and passes. Any
        // other length only shows the toast.
        if (number.length() != 12) {
            NotificationHelper.showToastShort("Neplatn\u00e9 \u010d\u00edslo");
            return;
        }
        Settings.setString("KEY_B_PHONE_NUMBER", number);
        Main.phoneNumber = number;
        dialog.dismiss();
        Settings.getCurrentActivity().finish();
        // checkSubscription runs only after the new number is in Main.phoneNumber.
        Main.checkSubscription();
    }
}
