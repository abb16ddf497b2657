/*
 * Closes the dialog on a button click; the point menu uses it for its Cancel button.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
