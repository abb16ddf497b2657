/*
 * Passes a loaded track, or null, to the UI thread, where ShowTrackInfoTask displays its info
 * dialog.
 */
package vodafone.menion.android.smartmaps.geoData;

import vodafone.menion.android.smartmaps.gui.TrackListScreen;

class TrackInfoCallback extends GeoVisitor {
   final TrackMenuListener menuListener;
   private final TrackListScreen screen;

   TrackInfoCallback(final TrackMenuListener menuListener, final TrackListScreen screen) {
      this.menuListener = menuListener;
      this.screen = screen;
   }

   @Override
   public void visit(final GpsTrack track) {
      screen.runOnUiThread(new ShowTrackInfoTask(this, track, screen));
   }
}
