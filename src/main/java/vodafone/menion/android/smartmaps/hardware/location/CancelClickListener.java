/*
 * Answers the negative button of the question LocationState shows when no location provider is
 * allowed; its click handler runs no code.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final LocationState state;

    CancelClickListener(LocationState state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
