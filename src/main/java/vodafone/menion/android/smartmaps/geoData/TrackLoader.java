/*
 * Reads a binary track file on the thread that runs it. It parses the header first, then
 * fixed-size point records. It fills the track's points and its elapsed time and hands the result
 * to the GeoVisitor callback. In every case it then closes the stream and schedules
 * DismissProgressTask on the activity's UI thread.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.Activity;
import android.location.Location;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class TrackLoader implements Runnable {
   private final GeoVisitor callback;
   private final Activity activity;
   private final File file;

   TrackLoader(final Activity activity, final File file, final GeoVisitor callback) {
      this.activity = activity;
      this.file = file;
      this.callback = callback;
   }

   @Override
   public void run() {
      BufferedInputStream in = null;
      try {
         in = new BufferedInputStream(new FileInputStream(file), 8192);
         // The header is read from the same buffered stream, so the stream is left at the first
         // point record for the loop below.
         final GpsTrack track = GpsTrack.readTrackHeader2(file, in);

         if (track != null) {
            // Stats are reset before any point is added, so every point is counted from zero.
            track.resetStats();
            // Each read fills the shared static buffer with one record of the track's
            // pointRecordSize bytes; the loop ends when read returns -1.
            while (in.read(GpsTrack.readBuffer, 0, track.pointRecordSize) != -1) {
               final Location pp = GpsTrack.decodeLocation(track, GpsTrack.readBuffer);
               track.addLocation(pp, true, false);
            }
            if (track.getPoints().size() > 0) {
               // Elapsed time is the last point's time minus the first's; for example, 1000 ms and
               // 61000 ms give 60000 ms.
               final long d1 = ((Location) track.getPoints().get(0)).getTime();
               final long d2 = ((Location) track.getPoints().get(track.getPoints().size() - 1)).getTime();
               track.elapsedTime = d2 - d1;
            }
         }
         // The callback runs on this loader thread, not the UI thread, and gets null when the
         // header was unreadable.
         callback.visit(track);

      } catch (final Exception ex) {
         // After an exception the callback is never called, so callers see only the dialog
         // closing.
         Logger.error(GpsTrack.LOG_TAG, "getTrack(" + file.getAbsolutePath() + ")", ex);
      } finally {
         StreamUtils.closeQuietly(in);
         // The progress dialog is closed on success and on failure alike.
         activity.runOnUiThread(new DismissProgressTask(this));
      }
   }
}
