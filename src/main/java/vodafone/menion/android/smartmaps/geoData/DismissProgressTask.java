/*
 * Runs on the UI thread after a track load ends. It closes the progress dialog held in GpsTrack's
 * shared static field and then clears that field.
 */
package vodafone.menion.android.smartmaps.geoData;

class DismissProgressTask implements Runnable {
   final TrackLoader loader;

   DismissProgressTask(final TrackLoader loader) {
      this.loader = loader;
   }

   @Override
   public void run() {
      if (GpsTrack.progressDialog != null) {
         try {
            GpsTrack.progressDialog.dismiss();
         } catch (final Exception ex) {
         }
      }

      GpsTrack.progressDialog = null;
   }
}
