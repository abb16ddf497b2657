/*
 * Button listener that dismisses its dialog; used by the download-success dialog's OK button.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

class SuccessDismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
