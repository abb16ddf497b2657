/*
 * Receives a GPS track through the GeoVisitor callback and starts recording it. The track is
 * marked as selected and given to the track recorder, then the record screen opens and the list
 * closes.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;

import vodafone.menion.android.smartmaps.geoData.GeoVisitor;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.utils.AppContext;

class TrackListRecordCallback extends GeoVisitor {
    final TrackListScreen screen;

    TrackListRecordCallback(final TrackListScreen screen){
        super();
        this.screen=screen;
    }

    @Override
    public void visit(final GpsTrack t) {
        // A null track is ignored, so nothing is selected and no screen opens.
        if (t == null) return;
        this.screen.saveTrackSelection(t.getName(), true);

        // The recorder gets the track before TrackRecordScreen is started.
        AppContext.getTrackRecorder().setTrack(t);

        Intent intent = new Intent(this.screen, TrackRecordScreen.class);
        this.screen.startActivity(intent);
        // Finishing the list screen means going back from recording skips it.
        this.screen.finish();
    }
}
