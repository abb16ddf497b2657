/*
 * Click listener that dismisses its dialog whichever button was pressed.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
