/*
 * Start button handler. It logs an analytics event and starts the shared track recorder. It then
 * swaps the enabled states so only stop can be pressed next, and redraws the map.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Analytics;

class RecordStartClickListener implements View.OnClickListener {
    final TrackRecordScreen screen;

    RecordStartClickListener(TrackRecordScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("action_track_record_start");
        AppContext.getTrackRecorder().startRecording();
        this.screen.startButton.setEnabled(false);
        this.screen.stopButton.setEnabled(true);
        AppContext.getMapView().redraw();
    }
}
