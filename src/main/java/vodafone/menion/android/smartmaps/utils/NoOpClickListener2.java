/*
 * Empty listener for the GPS dialog's No button; the dialog just closes.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

class NoOpClickListener2 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
