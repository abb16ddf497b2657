package vodafone.menion.android.smartmaps.utils;

import android.widget.Toast;

/**
 * Shows a short toast on the main SmartMaps context; run this on the UI thread.
 */
class ShortToastTask implements Runnable {

    ShortToastTask(String string) {
        message = string;
    }

    public void run() {
        Toast.makeText(AppContext.getMainSmartMaps(), message, Toast.LENGTH_SHORT).show();
    }

    private final String message;
}
