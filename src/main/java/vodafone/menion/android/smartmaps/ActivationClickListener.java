/*
 * Handles the activation button of the news dialog shown during startup. It stores the version
 * number it was built with as the last version, moves startup to its next pending step, and then
 * opens the activation screen.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;
import android.content.Intent;

import vodafone.menion.android.smartmaps.gui.ActivationScreen;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class ActivationClickListener implements android.content.DialogInterface.OnClickListener {
    private final int lastTimeNumber2;

    ActivationClickListener(int lastTimeNumber) {
        this.lastTimeNumber2 = lastTimeNumber;
    }

    @Override
    public void onClick(DialogInterface d, int id) {
        Settings.setLastVersion(this.lastTimeNumber2);
        // The news step set its own flag before it showed this dialog, so this call moves on to
        // the following step instead of showing the dialog again.
        StartupSequence.runStartupStep();
        Intent i = new Intent(AppContext.getMainSmartMaps(), ActivationScreen.class);
        AppContext.getMainSmartMaps().startActivity(i);
    }
}
