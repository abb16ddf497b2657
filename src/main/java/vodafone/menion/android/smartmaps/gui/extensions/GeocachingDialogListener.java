/*
 * Dialog button handler shown after the missing-icons notice from action 10010. Whichever button
 * is pressed, it performs the click of registered action 20090.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.DialogInterface;

/**
 * Opens menu No. 20090
 */
class GeocachingDialogListener implements DialogInterface.OnClickListener {
    final GeocachingClickListener owner;

    GeocachingDialogListener(GeocachingClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionsManager.getAction(20090).performClick();
    }
}
