/*
 * Runs once the user confirms deletion. Every checked row of the track list has its track removed
 * from the screen by name and then deleted through GpsTrack. The list is refilled afterwards.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.geoData.GpsTrack;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteTracksClickListener listener;

    DeleteConfirmListener(DeleteTracksClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Row index i is used both for the list view and for screen.tracks, so the two must stay
        // in the same order.
        for(int i = 0; i < this.listener.screen.trackListView.getCount(); ++i) {
            if(this.listener.screen.trackListView.isItemChecked(i)) {
                TrackListScreen listScreen = this.listener.screen;
                String trackName = ((GpsTrack)this.listener.screen.tracks.get(i)).getName();
                listScreen.removeTrack(trackName);
                GpsTrack.deleteTrack((GpsTrack)this.listener.screen.tracks.get(i));
            }
        }

        // The refill happens once, after the loop, so the list shows only the tracks that remain.
        this.listener.screen.fillListView4();
    }
}
