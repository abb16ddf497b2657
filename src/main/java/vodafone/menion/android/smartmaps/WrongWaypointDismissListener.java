package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

/**
 * Neutral-button listener for WrongWaypointDialog; the dialog closes itself after the click.
 */
class WrongWaypointDismissListener implements DialogInterface.OnClickListener {
    final WrongWaypointDialog owner;

    WrongWaypointDismissListener(WrongWaypointDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int p) {
        // nothing to do, the button closes the dialog
    }
}
