/*
 * Dialog button handler that only dismisses the dialog it belongs to, whatever button id it is
 * given.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

class DismissDialogListener2 implements android.content.DialogInterface.OnClickListener {
    DismissDialogListener2() {
    }

    @Override
    public void onClick(DialogInterface d, int id) {
        d.dismiss();
    }
}
