package vodafone.menion.android.smartmaps.utils;

import android.widget.Toast;

import vodafone.menion.android.smartmaps.settings.Settings2;

/**
 * Shows a long toast on Settings2.getMainActivity(); run this on the UI thread.
 */
class LongToastTask implements Runnable {

    LongToastTask(String string) {
        message = string;
    }

    public void run() {
        Toast.makeText(Settings2.getMainActivity(), message, Toast.LENGTH_LONG).show();
    }

    private final String message;
}
