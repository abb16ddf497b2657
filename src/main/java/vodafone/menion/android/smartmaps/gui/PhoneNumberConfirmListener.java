/*
 * Validates the number typed into phoneField. Input longer than 11 characters is kept in
 * Main.phoneNumber and passed to GetStringDialogPhoneNumber.showConfirmation. Shorter or missing
 * input shows a short toast. In every case the dialog is dismissed and the activity finished.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.Main;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class PhoneNumberConfirmListener implements DialogInterface.OnClickListener {
    final GetStringDialogPhoneNumber number;

    PhoneNumberConfirmListener(GetStringDialogPhoneNumber getStringDialogPhoneNumber) {
        number = getStringDialogPhoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getRequiredText is called again for each use, and a null fails the check before length
        // is read. Example: a 13-character entry starting with "+" passes.
        if (GuiDialogs.getRequiredText(number.phoneField) != null && GuiDialogs.getRequiredText(number.phoneField).length() > 11) {
            dialog.dismiss();
            number.finish();
            Main.phoneNumber = GuiDialogs.getRequiredText(number.phoneField);
            // Runs after finish() has already been called on the same activity.
            GetStringDialogPhoneNumber.showConfirmation(number, GuiDialogs.getRequiredText(number.phoneField));
            return;
        }
        NotificationHelper.showToastShortFromContext("Neplatn\u00e9 \u010d\u00edslo");
        dialog.dismiss();
        number.finish();
    }
}
