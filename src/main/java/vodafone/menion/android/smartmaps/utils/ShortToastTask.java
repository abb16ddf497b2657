package vodafone.menion.android.smartmaps.utils;

import android.widget.Toast;

import vodafone.menion.android.smartmaps.settings.Settings;

/**
 * Shows a short toast on Settings.getMainActivity(); run this on the UI thread.
 */
class ShortToastTask implements Runnable {

    ShortToastTask(String string) {
        message = string;
    }

    public void run() {
        Toast.makeText(Settings.getMainActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private final String message;
}
