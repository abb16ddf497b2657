/*
 * When run, shows an error dialog whose message is the wrong-waypoint text, followed on a new line
 * by the rejected input. Its single OK button has a listener that does nothing itself.
 * handleIntentData posts it with runOnUiThread, since dialogs must be shown on the UI thread.
 */
package vodafone.menion.android.smartmaps;

import android.app.AlertDialog;

import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class WrongWaypointDialog implements Runnable {
    private final String errorMessage;

    WrongWaypointDialog(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(AppContext.getMainSmartMaps()).setTitle(ResourceStrings.getString2(R.string.error)).setMessage(ResourceStrings.getString2(R.string.wrong_waypoint_x) + "\n" + this.errorMessage).setNeutralButton(ResourceStrings.getString2(R.string.ok), new WrongWaypointDismissListener(this)).show();
    }
}
