/*
 * Starts a RouteSimulator on a new thread once a track has loaded, then closes the track list
 * screen.
 */
package vodafone.menion.android.smartmaps.geoData;

import vodafone.menion.android.smartmaps.gui.TrackListScreen;

class SimulateCallback extends GeoVisitor {
   final TrackMenuListener menuListener;
   private final TrackListScreen screen;

   SimulateCallback(final TrackMenuListener menuListener, final TrackListScreen screen) {
      this.menuListener = menuListener;
      this.screen = screen;
   }

   @Override
   public void visit(final GpsTrack track) {
      // An unreadable track starts no simulation and leaves the screen open.
      if (track == null) {
         return;
      }
      new Thread(new RouteSimulator(this, track)).start();
      screen.finish();
   }
}
