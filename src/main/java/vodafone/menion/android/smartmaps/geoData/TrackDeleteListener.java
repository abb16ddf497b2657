/*
 * On a dialog button press, deletes the given track and refills the track list screen so the track
 * disappears; which button was pressed is not checked.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.TrackListScreen;

class TrackDeleteListener implements DialogInterface.OnClickListener {

    final TrackMenuListener parent;
    private final GpsTrack track;
    private final TrackListScreen screen;

    TrackDeleteListener(TrackMenuListener rdc, GpsTrack rot, TrackListScreen obrazovka) {
        parent = rdc;
        track = rot;
        screen = obrazovka;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GpsTrack.deleteTrack(track);
        screen.fillListView4();
    }

}
