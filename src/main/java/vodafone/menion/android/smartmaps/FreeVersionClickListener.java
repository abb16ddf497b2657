/*
 * Handles the free-version button of the news dialog. It stores the given version number as the
 * last version and moves startup to its next pending step, and opens no other screen.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.settings.Settings;

class FreeVersionClickListener implements android.content.DialogInterface.OnClickListener {
    private final int lastTimeNumber2;

    FreeVersionClickListener(int lastTimeNumber) {
        this.lastTimeNumber2 = lastTimeNumber;
    }

    @Override
    public void onClick(DialogInterface d, int id) {
        Settings.setLastVersion(this.lastTimeNumber2);
        StartupSequence.runStartupStep();
    }
}
