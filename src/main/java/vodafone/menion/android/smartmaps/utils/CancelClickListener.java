/*
 * Empty button listener; the AlertDialog still closes after the click.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
