/*
 * UI-thread end of POI deletion: closes the progress dialog, then reloads the browser's data
 * through initializeData.
 */
package vodafone.menion.android.smartmaps.gui;

class PoiDismissRunnable implements Runnable {
    final PoiDeleteRunnable parent;

    PoiDismissRunnable(PoiDeleteRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.parent.poiBrowser.progressDialog.dismiss();
        this.parent.parent.parent.poiBrowser.initializeData();
    }
}
