/*
 * Shows live values while a track is recorded by the shared track recorder from AppContext. The
 * screen attaches itself to the recorder in onCreate and detaches in onDestroy, and registers the
 * recorder as a location listener in onStart, removing it in onStop only when no recording is
 * running. Start and stop buttons hand off to their click listeners. updateAllViews fills the
 * position fields on every call, but the track statistics only when the recorder's refresh flag is
 * set, clearing the flag afterwards.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.SettingsView;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class TrackRecordScreen extends CustomActivity {

    private static String TAG = "TrackRecordScreen";
    
    /**
     * Static, so the GPS dialog in onResume appears once per process, not once per screen
     * instance.
     */
    private static boolean welcomeShown=false;
    // views
    private TextView latView;
    private TextView lonView;
    private TextView altView;
    private TextView accuracyView;
    private TextView speedView;
    private TextView speedMaxView;
    private TextView speedAvgView;
    private TextView movingSpeedAvgView;
    private TextView distanceView;
    private TextView tripTimeView;
    private TextView totalTimeView;
    private TextView pointsView;
    Button startButton;
    Button stopButton;
    
    public Handler handler;
    public Runnable recordingUpdater;
    public Runnable statusUpdater;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_track_record_screen);        
        
    // The handler and the two runnables are created here; TrackRecorder's loop posts them.
    handler = new Handler();
    recordingUpdater = new TrackRecordUpdateRunnable(this);
    statusUpdater = new TrackRecordSaveRunnable(this);

        // connect views
        latView = (TextView) findViewById(R.id.text_view_lat);
        lonView = (TextView) findViewById(R.id.text_view_lon);
        altView = (TextView) findViewById(R.id.text_view_alt);
        accuracyView = (TextView) findViewById(R.id.text_view_acc);
        speedView = (TextView) findViewById(R.id.text_view_speed);
        speedAvgView = (TextView) findViewById(R.id.text_view_speed_avg);
        speedMaxView = (TextView) findViewById(R.id.text_view_speed_max);
        distanceView = (TextView) findViewById(R.id.text_view_distance);
        tripTimeView = (TextView) findViewById(R.id.text_view_trip_time);
        pointsView = (TextView) findViewById(R.id.text_view_points);
        startButton = (Button) findViewById(R.id.btn_bottom_01);
        startButton.setText(ResourceStrings.getString2(R.string.start));
        startButton.setOnClickListener(new RecordStartClickListener(this));
        stopButton = (Button) findViewById(R.id.btn_bottom_02);
        stopButton.setText(ResourceStrings.getString2(R.string.stop));
        stopButton.setOnClickListener(new RecordStopClickListener(this));
        
        // Recorder state 0 disables Stop and state 1 disables Start; any other state leaves both
        // enabled.
        if (AppContext.getTrackRecorder().getState() == 0)
              stopButton.setEnabled(false);
        else if (AppContext.getTrackRecorder().getState() == 1)
              startButton.setEnabled(false);
        
        // prepare manager
        AppContext.getTrackRecorder().attachScreen(this);
        // Forcing the refresh flag makes the first updateAllViews fill the statistics too.
        AppContext.getTrackRecorder().setRefreshNeeded(true);
        updateAllViews();
    } //onCreate
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Pairs with attachScreen in onCreate.
        AppContext.getTrackRecorder().detachScreen();
    } //onDestroy
    
    @Override
    public void onStart() {
        super.onStart();
        
        AppContext.getLocationState().addLocationListener(AppContext.getTrackRecorder());
    } //onStart

    @Override
    public void onStop() {
        super.onStop();

        // While recording the recorder stays registered, so location updates still reach it when
        // the screen is hidden.
        if (!AppContext.getTrackRecorder().isRecording()) 
            AppContext.getLocationState().removeLocationListener(AppContext.getTrackRecorder());
    } //onStop
    
    @Override
    public void onResume() {
        super.onResume();
        
        // ask once for GPS, which recording needs
        if (!welcomeShown) {
            // Shown on the first resume only; the flag is set right after the call.
            NotificationHelper.showGpsDisabledDialog(this, new TrackRecordNoOpCallback(this));
            welcomeShown = true;
        }
    } //onResume
    
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, ResourceStrings.getString2(R.string.settings)).setIcon(android.R.drawable.ic_menu_preferences);
        
        return true;
    } //onCreateOptionsMenu
    
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 0:
            Intent intent = new Intent(this, SettingsView.class);
            intent.putExtra("type", 6);
            startActivity(intent);
            break;
        }
        // Returns false even after starting the settings screen.
        return false;
    } //onOptionsItemSelected
    
    /**
     * Trip time is requested with getDuration(false) and total time with getDuration(true). Without a
     * track there is nothing to show.
     */
    final void updateTimeViews() {
        // Failures are logged under the tag "actualizeTimeItems()" and leave the views unchanged.
        try {
            // check if a track exists
            if (AppContext.getTrackRecorder().getTrack() == null) return;
            
            if (tripTimeView != null)
                tripTimeView.setText(StreamUtils.formatTime(AppContext.getTrackRecorder().getTrack().getDuration(false)));
            if (totalTimeView != null)
                totalTimeView.setText(StreamUtils.formatTime(AppContext.getTrackRecorder().getTrack().getDuration(true)));
        } catch (Exception e) {
            Logger.error(TAG, "actualizeTimeItems()", e);
        }
    } //updateTimeViews
    
    final void updateAllViews() {
        try {
            // check if a track exists
            if (AppContext.getTrackRecorder().getTrack() == null) return;
            
            // update time items
            updateTimeViews();
            
            // current location
            Location location = AppContext.getLocationState().getLastLocation();
            
            if (latView != null) 
                latView.setText(StreamUtils.formatLatitude(location.getLatitude()));
            if (lonView != null) 
                lonView.setText(StreamUtils.formatLongitude(location.getLongitude()));
            if (altView != null) 
                altView.setText(StreamUtils.formatAltitude(location.getAltitude()));
            if (accuracyView != null) 
                accuracyView.setText(StreamUtils.formatDistance(location.getAccuracy(), false));
            if (speedView != null) 
                speedView.setText(StreamUtils.formatSpeed(location.getSpeed(), false));
   
            GpsTrack track = AppContext.getTrackRecorder().getTrack();
            // Distance and speed statistics update only when the recorder flagged a change, then
            // the flag is cleared.
            if (AppContext.getTrackRecorder().isRefreshNeeded()) {
                if (distanceView != null) 
                    distanceView.setText(StreamUtils.formatDistance(track.getDistance(), false));
                if (speedAvgView != null)
                    speedAvgView.setText(StreamUtils.formatSpeed(track.getAverageSpeed(false), false));
                if (movingSpeedAvgView != null)
                    movingSpeedAvgView.setText(StreamUtils.formatSpeed(track.getAverageSpeed(true), false));
                if (speedMaxView != null)
                    speedMaxView.setText(StreamUtils.formatSpeed(track.getMaxSpeed(), false));
                
                // reset the refresh flag
                AppContext.getTrackRecorder().setRefreshNeeded(false);
            }
            // The point count updates on every call, independent of the refresh flag.
            if (pointsView != null)
                pointsView.setText(String.valueOf(track.getPoints().size()));
        } catch (Exception e) {
            Logger.error(TAG, "actualizeAllItems()", e);
        }
    } //updateAllViews
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged; nothing is acted on.
        Log.v(TAG, "onActivityResult() requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: " + data);
    } //onActivityResult
        
} //TrackRecordScreen
