/*
 * Runnable that shows a short toast with the AppContext.getMain() context;
 * showToastShortFromContext posts it to the UI thread.
 */
package vodafone.menion.android.smartmaps.utils;

import android.widget.Toast;

class ShortToastFromContext implements Runnable {

    ShortToastFromContext(String string) {
        message = string;
    }

    public void run() {
        Toast.makeText(AppContext.getMain(), message, Toast.LENGTH_SHORT).show();
    }

    private final String message;
}
