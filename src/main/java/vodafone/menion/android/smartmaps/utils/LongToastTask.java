package vodafone.menion.android.smartmaps.utils;

import android.widget.Toast;

/**
 * Shows a long toast on the main SmartMaps context; run this on the UI thread.
 */
class LongToastTask implements Runnable {

    LongToastTask(String string) {
        message = string;
    }

    public void run() {
        Toast.makeText(AppContext.getMainSmartMaps(), message, Toast.LENGTH_LONG).show();
    }

    private final String message;
}
