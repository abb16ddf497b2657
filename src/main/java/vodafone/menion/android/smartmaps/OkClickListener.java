/*
 * Handles the OK button of the news dialog shown when a licence file exists. It stores the given
 * version number as the last version and lets startup go on to its next step.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.settings.Settings;

class OkClickListener implements android.content.DialogInterface.OnClickListener {
    private final int lastTimeNumber2;

    OkClickListener(int lastTimeNumber) {
        this.lastTimeNumber2 = lastTimeNumber;
    }

    @Override
    public void onClick(DialogInterface d, int id) {
        Settings.setLastVersion(this.lastTimeNumber2);
        StartupSequence.runStartupStep();
    }
}
