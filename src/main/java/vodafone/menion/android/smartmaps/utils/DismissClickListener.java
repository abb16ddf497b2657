/*
 * Button listener that does nothing but dismiss its dialog.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
