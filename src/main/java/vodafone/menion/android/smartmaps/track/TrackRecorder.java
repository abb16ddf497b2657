/*
 * Records a GPS track from location updates and runs a 100 ms background loop that keeps an
 * attached record screen and the map's running-track item up to date. onLocationChanged2 appends
 * fixes only while the track's mode is 1, then updates the notification and the action-bar
 * distance text and sets refreshNeeded. attachScreen starts the loop. The loop ends when
 * stopThread clears thread, or when no screen is attached and nothing is recording. Recording
 * state lives in the track's mode, so with no track the recorder reports itself stopped, and a
 * track must be set before startRecording or the autocenter methods.
 */
package vodafone.menion.android.smartmaps.track;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.gui.TrackRecordScreen;
import vodafone.menion.android.smartmaps.gui.extensions.MenuButton;
import vodafone.menion.android.smartmaps.hardware.location.LocationChangeListener;
import vodafone.menion.android.smartmaps.maps.mapItems.TrackMapItem;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class TrackRecorder implements Runnable, LocationChangeListener {
	
	private static String TAG = "TrackContent";

	private GpsTrack track;
	private TrackRecordScreen screen;
	private Object lock = new Object();
	private Thread thread;
	/**
	 * Loop clock in ms, advanced by 100 per tick and reset to 0 after reaching 3600000, so the
	 * modulo checks in run fire on whole seconds.
	 */
	private long elapsedMillis = 0L;
	// set by each recorded fix, cleared by the screen once it shows the track's figures
	private boolean refreshNeeded;

	@Override
	public void onLocationChanged2(Location loc) {
		// Fixes with a latitude or longitude of exactly 0 are dropped.
		if (loc.getLatitude() != 0 && loc.getLongitude() != 0 && isRecording()) {
			track.addLocation(loc, false, true);
			refreshNeeded = true;
			AppContext.getNotificationHelper().showNotification(R.drawable.notify_recordingindicator,
					getTrack().getName(),
					StreamUtils.formatTime(false, getTrack().getDuration(false))
							+ ", " + StreamUtils.formatDistance(getTrack().getDistance(), false),
					false, 0, TrackRecordScreen.class, null, null);

            AppContext.getMainSmartMaps().actionBarHelper.dataText = String.valueOf(getTrack().getDistance());
		}
	}

	@Override
	public int getPriority() {
		return 3;
	}

    @Override
    public void onProviderStatus(String provider, int status, Bundle extras) {

    }

    @Override
    public void onSatellitesChanged(int satCount, ArrayList data) {

    }

    // mode 1 = recording, 0 = stopped
    private void setState(int mode) {
		// Needs a non-null track; stopping also cancels the recording notification.
		track.mode = mode;
		if (mode != 1 && mode == 0) {
            AppContext.getNotificationHelper().cancel(R.drawable.notify_recordingindicator);
		}
	}
	private void startTrackThread() {
		try {
			Logger.debug(TAG, "startTrackContent() (" + (System.currentTimeMillis() - Logger.startTime) + "ms)");
			// The new thread is stored in thread, and run keeps looping only while thread still
			// refers to it.
			thread = new Thread(this);
			thread.start();
		} catch (Exception e) {
			Logger.error(TAG, "startTrackContent(), e: " + e.toString());
		}
	}

	public void clearTrack() {
		// While recording, the track is kept.
		if (isRecording() == false) {
			track = null;
		}
	}

	public void setTrack(GpsTrack track) {
		this.track = track;
	}

	public void setAutoCenter(boolean isAutoCenter) {
		// The autocenter choice is stored in the track's dirty flag.
		getTrack().dirty = isAutoCenter;
	}

	public void attachScreen(TrackRecordScreen screen) {
		synchronized (lock) {
			this.screen = screen;
			// The loop starts only if none is running; attaching again just swaps the screen.
			if (thread == null) {
				this.startTrackThread();
			}
		}
	}

	public void detachScreen() {
		synchronized (lock) {
			screen = null;
			// While recording, the loop keeps running after the screen detaches so the map path
			// stays updated.
			if (isRecording() == false) {
                AppContext.getMapItemManager().removeItem("mapRunningTrackRecordingItem");
                stopThread();
			}
		}
	}

	public void stopRecording() {
		setState(0);
		// The smoothed track replaces the current one before the last known location is added as
		// its final point.
		track = GeoUtils.smoothAltitudes(track);
		track.addLocation(AppContext.getLocationState().getLastLocation(), true, true);
		track.stopTracking();
        AppContext.getMainSmartMaps().actionBarHelper.dataText = "0";
	}

	public void startRecording() {
		try {
			// A start time of 0 marks a fresh track; a resumed track keeps its original start.
			if (getTrack().getStartTime() == 0) {
				getTrack().startTracking();
			}
			setState(1);
			getTrack().addLocation(AppContext.getLocationState().getLastLocation(), true, true);
		} catch (Exception e) {
			// Failures such as a missing track are only logged.
			Logger.error(TAG, "startRecording(), e:" + e.toString());
		}
	}

	public boolean isRecording() {
		return (getTrack() != null)
				? (getTrack().mode == 1)
				: false;
	}

	public boolean isAutoCenter() {
		return getTrack().dirty;
	}
	
	public int getState() {
		return (getTrack() != null)
				? getTrack().mode
				: 0;
	}

	public GpsTrack getTrack() {
		return track;
	}

	public boolean isRefreshNeeded() {
		return refreshNeeded;
	}

	public void setRefreshNeeded(boolean refreshNeeded) {
		this.refreshNeeded = refreshNeeded;
	}

	/** A new button for the record action (30090) of the track menu. */
	public MenuButton getActionButton() {
		return new MenuButton(AppContext.getMainSmartMaps(), 1);
	}

	/** At shutdown: a running recording is stopped, so its time and last point are kept. */
	public void save() {
		if (isRecording()) {
			stopRecording();
		}
	}

    public void stopThread() {
        // The running loop sees the change at its next check and exits.
        thread = null;
    }
    @Override
	public void run() {	
		Thread thisThread = Thread.currentThread();
		try {
			while (thread == thisThread) {
				synchronized (lock) {
					if (screen == null && isRecording() == false) {
						AppContext.getMapItemManager().removeItem("mapRunningTrackRecordingItem");
						stopThread();
						break;
					}
					boolean isScreen = (screen != null) && (screen.handler != null);
					if (isScreen) {
						// On whole seconds the status updater is posted; on the other ticks the
						// recording updater is posted while recording.
						if (elapsedMillis % 1000 == 0) {
							screen.handler.post(screen.statusUpdater);
						} else if (isRecording()) {
							screen.handler.post(screen.recordingUpdater);
						}
					}
					
					// The path is refreshed every 3000 ms, i.e. every 30th tick, and only when
					// getPoints() is non-empty.
					if (getTrack() != null && elapsedMillis % 3000 == 0) {						// drawing track path
						if (getTrack().getPoints().size() > 0) {
							boolean showPath = Settings.getBoolean("KEY_B_TRACK_SHOW_DISPLAY_PATH", true);
							if (showPath) {
								// The item is added once and later given the track again, so the
								// map shows the points recorded since.
								if (AppContext.getMapItemManager().hasItem("mapRunningTrackRecordingItem") == false) {
                                    AppContext.getMapItemManager().addItem2("mapRunningTrackRecordingItem",
											new TrackMapItem(getTrack(), false), 2);
								} else {
									((TrackMapItem)AppContext.getMapItemManager().getItem("mapRunningTrackRecordingItem")).setTrack(getTrack());
								}
							} else {
								AppContext.getMapItemManager().removeItem("mapRunningTrackRecordingItem");
							}
						}
					}
					
					// The reset keeps the counter small; 3600000 is a multiple of both 1000 and
					// 3000, so the rhythm of the checks holds across it.
					if (elapsedMillis >= 3600000) {
						elapsedMillis = 0L;
					} else {
						elapsedMillis += 100L;
					}
				}
				// sleep for 100 ms
				Thread.sleep(100);
			}
		} catch (Exception ex) {
			// An interrupt during sleep also lands here and ends the loop.
			Logger.error(TAG, "run()", ex);
		}
	}
}
