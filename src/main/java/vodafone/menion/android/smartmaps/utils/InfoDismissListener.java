/*
 * Button listener that dismisses its dialog; showVerificationInfoDialog puts it on the OK button.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

class InfoDismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
