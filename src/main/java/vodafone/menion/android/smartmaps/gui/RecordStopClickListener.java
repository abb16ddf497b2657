/*
 * Stop button handler that mirrors the start handler: it stops the shared track recorder,
 * re-enables start, disables stop and redraws the map, without logging an analytics event.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

class RecordStopClickListener implements View.OnClickListener {
    final TrackRecordScreen screen;

    RecordStopClickListener(TrackRecordScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        AppContext.getTrackRecorder().stopRecording();
        this.screen.startButton.setEnabled(true);
        this.screen.stopButton.setEnabled(false);
        AppContext.getMapView().redraw();
    }
}
