/*
 * Receives a loaded track and adds it to the map through the track list screen. A null track is
 * skipped, so the screen never receives one.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.geoData.GeoVisitor;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;

class TrackListLoadCallback extends GeoVisitor {
    final TrackListScreen screen;

    TrackListLoadCallback(TrackListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void visit(GpsTrack track) {
        if (track == null) return;
        this.screen.addTrackToMap(track);
    }
}
