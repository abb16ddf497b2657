package vodafone.menion.android.smartmaps.utils;

import android.widget.Toast;

import vodafone.menion.android.smartmaps.settings.Settings;

/**
 * Shows a long toast on Settings.getMainActivity(); run this on the UI thread.
 */
class LongToastTask implements Runnable {

    LongToastTask(String string) {
        message = string;
    }

    public void run() {
        Toast.makeText(Settings.getMainActivity(), message, Toast.LENGTH_LONG).show();
    }

    private final String message;
}
