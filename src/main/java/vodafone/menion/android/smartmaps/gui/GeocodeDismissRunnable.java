/*
 * Dismisses SavePlace's progress dialog on the UI thread; ReverseGeocodeRunnable posts it from a
 * finally block, whether the lookup succeeds or fails.
 */
package vodafone.menion.android.smartmaps.gui;

class GeocodeDismissRunnable implements Runnable {
    final ReverseGeocodeRunnable owner;

    GeocodeDismissRunnable(final ReverseGeocodeRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void run() {
        this.owner.owner.progressDialog.dismiss();
    }
}
