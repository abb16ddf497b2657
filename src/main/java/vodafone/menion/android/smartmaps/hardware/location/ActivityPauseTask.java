/*
 * Runs on a Timer thread two seconds after LocationState.onActivityPause2, saving settings when
 * they are not active and switching location off if nothing still needs it, while remembering the
 * previous mode so that LocationState.addLocationListener can restore it.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import java.util.TimerTask;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.Logger;

class ActivityPauseTask extends TimerTask {

    final LocationState state;

    ActivityPauseTask(LocationState state) {
        this.state = state;
    }

    @Override
    public void run() {
        try {
            if (!Settings.isActive()) {
                Settings.save();
            }

            // When any of the three spinner settings holds 10, both the mode and savedMode are
            // left untouched.
            if (Settings.getInt("KEY_MAIN_SPINNER_01", 0) != 10
                    && Settings.getInt("KEY_MAIN_SPINNER_02", 4) != 10
                    && Settings.getInt("KEY_MAIN_SPINNER_03", 1) != 10) {

                // Switching off passes saveToSettings true, so it also stores that GPS should not
                // start automatically; a savedMode of -1 means there is nothing to restore.
                if (state.listeners.size() == 0 && !Settings.isActive()) {
                    state.savedMode = state.gpsMode;
                    state.setLocation2(LocationState.MODE_GPS_OFF, null, true, null);
                } else {
                    state.savedMode = -1;
                }
            }
        } catch (Exception e) {
            Logger.error(LocationState.TAG, "onActivityPauseInstant()", e);
        }
        state.pauseTimer = null;
    }
}
