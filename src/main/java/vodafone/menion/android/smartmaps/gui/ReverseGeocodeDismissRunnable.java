/*
 * Closes the progress dialog of the SavePlaceAzimuth screen; ReverseGeocodeRunnable2 posts this to
 * the UI thread once a reverse geocode lookup ends.
 */
package vodafone.menion.android.smartmaps.gui;

class ReverseGeocodeDismissRunnable implements Runnable {
    final ReverseGeocodeRunnable2 ReverseGeocodeRunnable2;

    ReverseGeocodeDismissRunnable(final ReverseGeocodeRunnable2 ReverseGeocodeRunnable2){
        this.ReverseGeocodeRunnable2=ReverseGeocodeRunnable2;
    }

    public void run() {
        // The dialog is reached through the geocode runnable's azimuth field.
        this.ReverseGeocodeRunnable2.azimuth.progressDialog.dismiss();
    }
}
