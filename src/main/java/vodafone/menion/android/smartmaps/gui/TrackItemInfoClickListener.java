/*
 * Opens the tapped row's track by passing its file path to the screen's loadTrackFile. The row
 * position is used directly as an index into screen.tracks, so both must keep the same order.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import vodafone.menion.android.smartmaps.geoData.GpsTrack;

class TrackItemInfoClickListener implements AdapterView.OnItemClickListener {
    final TrackListScreen screen;

    TrackItemInfoClickListener(TrackListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.screen.loadTrackFile(((GpsTrack)this.screen.tracks.get(position)).filePath);
    }
}
